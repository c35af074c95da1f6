/*
 * Tests HAL3Client without the shared login of LoggedInCalls: application startup and injection,
 * login storage, error delivery, password reset, renewal of a missing or refused auth key, and the
 * JSON content type. Before each test the servers are obtained through AppTestSupport. Each test
 * drives one client call with an Answer and reads the broadcast intent's extras directly:
 * REQUEST_SUCCEEDED or REQUEST_FAILED, then RESULT or RESULT_ERROR. Accounts are built by the
 * login helper with only a customer number and a password.
 */
package de.fenvonia.flinkster.api.hal3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.R;
import de.fenvonia.flinkster.api.hal3.model.CustomerInfo;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.requests.GeneratePasswordRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetCustomerTravelCreditRequest;
import de.fenvonia.flinkster.api.hal3.requests.LoginRequest;
import de.fenvonia.flinkster.api.hal3.responses.GeneratePasswordResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.multicity.MultiCityApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTestSupport;
import testsupport.AppTestSupport.Answer;

/**
 * Robolectric runs the tests with the application of the build, which the first test checks is a
 * MultiCityApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class HAL3ClientTest {

	@Before
	public void startServers() {
		// Obtaining the servers before every test makes them ready before any client request is
		// sent.
		AppTestSupport.servers();
	}

	@Test
	public void applicationStartsAndItsGraphInjectsTheClient() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MultiCityApplication);
		// The application instance must be the one FlinksterAPIApplication holds, since the client
		// takes its context from there.
		assertSame(RuntimeEnvironment.getApplication(), FlinksterAPIApplication.instance);

		// The plain constructor is enough: the asserted fields are filled without being passed in.
		HAL3Client client = new HAL3Client();

		assertSame(FlinksterAPIApplication.instance, client.applicationContext);
		assertNotNull(client.conciergeClient);
		// Two clients get the very same databaseManager instance.
		assertSame(client.databaseManager, new HAL3Client().databaseManager);
	}

	@Test
	public void loginStoresTheAccountAndBroadcastsIt() {
		HAL3Client client = new HAL3Client();
		Answer answer = new Answer();

		// The account carries only the customer number and the clear password; the login must fill
		// in the rest.
		client.login(new LoginRequest(login("100200", "geheim")), answer);

		// await blocks until the client's broadcast arrives.
		Intent intent = answer.await();
		assertTrue(intent.getBooleanExtra("REQUEST_SUCCEEDED", false));
		Account broadcast = (Account) intent.getSerializableExtra("RESULT");
		Account stored = client.databaseManager.getAccountByCustomerNr("100200");
		// Equal ids show that the broadcast account is the one that was stored.
		assertEquals(broadcast.getId(), stored.getId());
		assertEquals(Long.valueOf(4711), stored.getApiUID());
		// A stored auth key is what later calls send instead of the password.
		assertNotNull(stored.getAuthKey());
		assertEquals("Max Mustermann", stored.getCustomerInfo().getDisplayName());
		// The clear password is kept on the stored account.
		assertEquals("geheim", stored.getClearPassword());
	}

	@Test
	public void loginReadsPersonalDataAndProfileAroundFurtherDetailsTheAppDoesNotUse() {
		HAL3Client client = new HAL3Client();
		Answer answer = new Answer();

		// customer 100800's personal data carry a birth object, her profile a licence object
		client.login(new LoginRequest(login("100800", "regen")), answer);

		// Login succeeds although this customer's data carries extra objects, so parsing must skip
		// fields the model lacks.
		assertTrue(answer.await().getBooleanExtra("REQUEST_SUCCEEDED", false));
		CustomerInfo info = client.databaseManager.getAccountByCustomerNr("100800").getCustomerInfo();
		assertEquals("Clara Weber", info.getDisplayName());
		assertEquals("9000100800", info.getMembershipCards().get(0).getNumber());
		// The profile is read fully enough for its unlock flag to come out false.
		assertFalse(info.getProfile().isNotFullyUnlocked());
	}

	@Test
	public void wrongPasswordComesBackAsTheServersError() {
		Answer answer = new Answer();

		// A wrong password makes the server answer with a fault, which reaches the Answer
		// unchanged.
		new HAL3Client().login(new LoginRequest(login("100200", "falsch")), answer);

		Intent intent = answer.await();
		assertTrue(intent.getBooleanExtra("REQUEST_FAILED", false));
		HAL3Error error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
		// Fault code and fault string are the server's own, not texts of the app.
		assertEquals("Server.Login", error.getFaultCode());
		assertEquals("Login failed", error.getFaultString());
	}

	@Test
	public void passwordResetSendsANewPasswordThatLogsIn() {
		Answer reset = new Answer();

		// The reset is asked for by customer number and mail address; the other arguments are
		// passed as they stand.
		new HAL3Client().resetPassword(new GeneratePasswordRequest(0, "100500", null, null,
				"paul@example.org"), reset);

		Intent intent = reset.await();
		assertTrue(((GeneratePasswordResponse) intent.getSerializableExtra("RESULT")).isPasswordGenerated());
		Answer login = new Answer();
		new HAL3Client().login(new LoginRequest(login("100500",
				AppTestSupport.servers().hal3.sentPasswords.get("100500"))), login);
		assertTrue(login.await().getBooleanExtra("REQUEST_SUCCEEDED", false));
	}

	@Test
	public void aRefusedAuthKeyReachesTheReceiverAsError() {
		Account account = login("100200", null);
		// The key is replaced by a value the server refuses, so the call below is rejected.
		account.updateAuthKeyWithExpiration("not-a-session");
		Answer answer = new Answer();

		new HAL3Client().getCustomerTravelCredit(new GetCustomerTravelCreditRequest(), answer, account);

		HAL3Error error = (HAL3Error) answer.await().getSerializableExtra("RESULT_ERROR");
		// The refusal keeps the server's code 128 and maps it to the string resource error_128.
		assertEquals(128, error.getErrorCode());
		assertEquals(R.string.error_128, error.getUserErrorTextId());
	}

	@Test
	public void requestsGoToTheServerAsJson() {
		Answer answer = new Answer();

		new HAL3Client().login(new LoginRequest(login("100200", "geheim")), answer);

		// Waiting for the answer ensures every request of the login has been recorded before the
		// types are checked.
		assertTrue(answer.await().getBooleanExtra("REQUEST_SUCCEEDED", false));
		for (String contentType : AppTestSupport.servers().hal3.contentTypes) {
			// Every request the server recorded must have been sent as UTF-8 JSON.
			assertEquals("application/json; charset=utf-8", contentType);
		}
	}

	@Test
	public void anAccountNotYetSavedLogsInAgainWhenItsKeyHasRunOut() {
		// entered on the login screen, not yet stored: no id and no key yet
		Account account = login("100200", "geheim");
		Answer answer = new Answer();

		// The call starts with no auth key; it succeeds only because the client logs in with the
		// account's password first.
		new HAL3Client().getCustomerTravelCredit(new GetCustomerTravelCreditRequest(), answer, account);

		assertTrue(answer.await().getBooleanExtra("REQUEST_SUCCEEDED", false));
		// The key obtained by that login is written onto the same Account object.
		assertNotNull(account.getAuthKey());
	}

	@Test
	public void aCustomerRefusedAfterTheRenewedLoginHearsTheError() {
		// the stored password still logs in, but the locked customer's data is refused
		Account account = login("100900", "gesperrt");
		Answer answer = new Answer();

		// The renewed login works, but the call itself is refused, and that refusal is what must
		// reach the Answer.
		new HAL3Client().getCustomerTravelCredit(new GetCustomerTravelCreditRequest(), answer, account);

		Intent intent = answer.await();
		assertTrue(intent.getBooleanExtra("REQUEST_FAILED", false));
		// The server's error code 16 is passed on unchanged.
		assertEquals(16, ((HAL3Error) intent.getSerializableExtra("RESULT_ERROR")).getErrorCode());
	}

	private static Account login(String customerNr, String password) {
		// Builds an unsaved account with no id and no key, holding the given number and clear
		// password.
		return new Account(customerNr, null, true, password);
	}
}
