/*
 * Base class of the call tests: before each test it gets the servers, makes a HAL3Client and logs
 * customer 100200 in, keeping the resulting Account for every later call. result and errorCode
 * turn an Answer's broadcast intent into the success value or the failure's error code, and fail
 * the test when the outcome is the other one. hoursFromNow gives times counted in whole hours from
 * now, so spans between them are exact multiples of an hour.
 */
package de.fenvonia.flinkster.api.hal3;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.requests.LoginRequest;
import de.fenvonia.flinkster.api.persistent.Account;

import java.util.Calendar;

import org.junit.Before;

import standin.StandInServers;
import testsupport.AppTestSupport;
import testsupport.AppTestSupport.Answer;

/** Calls through HAL3Client from the real graph, as customer 100200 logged in at the stand-in. */
public abstract class LoggedInCalls {

	/**
	 * The servers record requests, so subclasses can check what was actually sent.
	 */
	protected StandInServers servers;
	protected HAL3Client client;
	/**
	 * The account of the login done in logIn, passed to every call that needs a logged-in
	 * customer.
	 */
	protected Account account;

	@Before
	public void logIn() {
		servers = AppTestSupport.servers();
		client = new HAL3Client();
		Answer answer = new Answer();
		// The login runs through the same client that the tests then use.
		client.login(new LoginRequest(new Account("100200", null, false, "geheim")), answer);
		// A failed login ends the test here through result's fail.
		account = result(answer);
	}

	/** The RESULT of a successful answer. */
	@SuppressWarnings("unchecked")
	protected static <T> T result(Answer answer) {
		// await blocks until the broadcast has arrived.
		Intent intent = answer.await();
		if (!intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
			// fail throws, so the cast below is reached only on success; the message carries the
			// server's fault string.
			fail("failed: " + ((HAL3Error) intent.getSerializableExtra("RESULT_ERROR")).getFaultString());
		}
		// The cast is unchecked: a wrong expected type shows up as a ClassCastException where the
		// caller assigns the value.
		return (T) intent.getSerializableExtra("RESULT");
	}

	/** The error code of a failed answer. */
	protected static int errorCode(Answer answer) {
		Intent intent = answer.await();
		// A call that succeeded fails the test here instead of breaking on a missing error.
		assertTrue(intent.getBooleanExtra("REQUEST_FAILED", false));
		return ((HAL3Error) intent.getSerializableExtra("RESULT_ERROR")).getErrorCode();
	}

	/** Now plus the hours, on the full hour. */
	protected static Calendar hoursFromNow(int hours) {
		Calendar calendar = Calendar.getInstance();
		// add carries over into the date, so 480 hours lands twenty days ahead.
		calendar.add(Calendar.HOUR_OF_DAY, hours);
		// Cutting minutes, seconds and milliseconds puts every result on the full hour:
		// 14:37:12.345 plus 2 hours gives 16:00:00.000.
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
}
