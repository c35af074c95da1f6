/*
 * Robolectric tests of the concierge client library, driven through the app against a test
 * ConciergeServer: creating a HAL3Client brings up the concierge client, which registers the
 * device and its push token. The tests then check the installation the server records, the user
 * assigned at login, notifications built from pushed messages, the error result when the server is
 * down, and the retry alarm after a registration error. Setup clears the static current instances
 * and gives each test a new random ANDROID_ID, so each test starts as a fresh installation. Every
 * wait goes through await, which runs the services the app started each time it checks its
 * condition.
 */
package de.calrilio.concierge.clientlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gcm.GCMRegistrar;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.requests.LoginRequest;
import de.fenvonia.flinkster.api.persistent.Account;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.time.Duration;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.ConciergeServer;
import testsupport.AppTestSupport;
import testsupport.AppTestSupport.Answer;
import testsupport.AppTestSupport.Condition;

@RunWith(RobolectricTestRunner.class)
public class ConciergeClientTest {

	private ConciergeServer server;
	private Application app;
	private String deviceId;

	@Before
	public void startOnANewDevice() throws Exception {
		server = AppTestSupport.servers().concierge;
		app = RuntimeEnvironment.getApplication();
		// A process starts without the library's instances; Robolectric keeps them between tests.
		for (Class<?> type : new Class<?>[] { ConciergeClient.class, ConciergeDataManager.class }) {
			// Reflection reaches the private static field; setting it to null on a null target
			// clears the static instance.
			Field current = type.getDeclaredField("current");
			current.setAccessible(true);
			current.set(null, null);
		}
		// A new random device id per test means installation() finds only what this test
		// registered.
		deviceId = UUID.randomUUID().toString();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
	}

	@Test
	public void firstStartRegistersTheInstallationAndItsToken() {
		// Injecting the first client makes the app's graph create the concierge client.
		new HAL3Client();

		// Waits until the server has counted exactly one token for this device and app id.
		ConciergeServer.Installation installation = awaitTokens(1);
		assertTrue(installation.firstStart);
		assertEquals(GCMRegistrar.token(app), installation.token);
	}

	@Test
	public void loginAssignsTheUserToThisInstallation() {
		HAL3Client client = new HAL3Client();
		awaitTokens(1);

		// The wait below passes once the server has put user 4711 on this device's installation
		// after the login of customer 100200.
		client.login(new LoginRequest(new Account("100200", null, true, "geheim")), new Answer());

		await(new Condition() {
			@Override
			public boolean holds() {
				return "4711".equals(installation().user);
			}
		});
	}

	@Test
	public void pushedMessageShowsAsNotificationThatOpensTheInbox() throws Exception {
		new HAL3Client();
		// The server builds the push data for the token, text and message id 42; deliver
		// broadcasts it as a push.
		deliver(server.push(awaitTokens(1).token, "Ihr Auto wartet", "42"));

		final ShadowNotificationManager notifications = shadowOf((NotificationManager)
				app.getSystemService(Context.NOTIFICATION_SERVICE));
		await(new Condition() {
			@Override
			public boolean holds() {
				return notifications.size() == 1;
			}
		});
		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals("Ihr Auto wartet",
				shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's PendingIntent is unwrapped to the intent it would start.
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals("de.calrilio.concierge.INBOX_MESSAGE", opens.getAction());
		assertEquals("42", opens.getStringExtra("msgid"));

		// Once the service has handled the push and is destroyed, the device may sleep again.
		destroyStoppedGCMService();
		// The GCM service keeps its wake lock in a private static field, read here by reflection.
		Field wakeLock = ConciergeGCMIntentService.class.getDeclaredField("sWakeLock");
		wakeLock.setAccessible(true);
		assertFalse(((PowerManager.WakeLock) wakeLock.get(null)).isHeld());
	}

	@Test
	public void unavailableServerGivesTheRequestOneErrorResult() {
		new HAL3Client();
		awaitTokens(1);

		final List<Integer> results = new CopyOnWriteArrayList<Integer>();
		// The finally block makes the server available again even if the wait fails, so the second
		// request and later tests reach it.
		server.unavailable(true);
		try {
			ConciergeClient.Current().registerDevice(new ResultReceiver(null) {
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					results.add(resultCode);
				}
			});
			await(new Condition() {
				@Override
				public boolean holds() {
					return !results.isEmpty();
				}
			});
		} finally {
			server.unavailable(false);
		}
		// The service handles requests one after the other: the next one's result comes last.
		final List<Integer> next = new CopyOnWriteArrayList<Integer>();
		ConciergeClient.Current().registerDevice(new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				next.add(resultCode);
			}
		});
		await(new Condition() {
			@Override
			public boolean holds() {
				return !next.isEmpty();
			}
		});
		// The failed request got exactly one result, -2, and the request made after the server
		// came back got 200.
		assertEquals(Arrays.asList(-2), results);
		assertEquals(Arrays.asList(200), next);
	}

	@Test
	public void twoPushedMessagesEachOpenTheirOwnMessage() {
		new HAL3Client();
		String token = awaitTokens(1).token;
		final ShadowNotificationManager notifications = shadowOf((NotificationManager)
				app.getSystemService(Context.NOTIFICATION_SERVICE));

		deliver(server.push(token, "Ihr Auto wartet", "42"));
		await(new Condition() {
			@Override
			public boolean holds() {
				return notifications.size() == 1;
			}
		});
		// the second message comes a minute later, before the first one is tapped
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		deliver(server.push(token, "Ihre Buchung beginnt", "43"));
		await(new Condition() {
			@Override
			public boolean holds() {
				return notifications.size() == 2;
			}
		});

		for (Notification shown : notifications.getAllNotifications()) {
			String text = shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
			Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
			// Each notification must open with its own text and id, so the second push must not
			// replace the first one's extras.
			assertEquals(text, opens.getStringExtra("message"));
			assertEquals("Ihr Auto wartet".equals(text) ? "42" : "43", opens.getStringExtra("msgid"));
		}
	}

	@Test
	public void serviceNotAvailableSchedulesARetryThatRegistersAgain() {
		new HAL3Client();
		awaitTokens(1);

		// A registration broadcast with error SERVICE_NOT_AVAILABLE, sent only to this app, as the
		// push service reports a failed registration.
		app.sendOrderedBroadcast(new Intent(GCMRegistrar.ACTION_REGISTRATION)
				.setPackage(app.getPackageName()).putExtra("error", "SERVICE_NOT_AVAILABLE"), null);

		final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(
				Context.ALARM_SERVICE));
		await(new Condition() {
			@Override
			public boolean holds() {
				return alarms.peekNextScheduledAlarm() != null;
			}
		});
		// Firing the scheduled alarm runs the retry; awaitTokens(2) then needs the server to count
		// a second token.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		awaitTokens(2);
	}

	/** Hands the pushed message's data to the app, as the push service delivers it. */
	private void deliver(Map<String, String> data) {
		// setPackage keeps the broadcast to this app's receivers; each data entry becomes a string
		// extra.
		Intent push = new Intent(GCMRegistrar.ACTION_RECEIVE).setPackage(app.getPackageName());
		for (Map.Entry<String, String> entry : data.entrySet()) {
			push.putExtra(entry.getKey(), entry.getValue());
		}
		app.sendOrderedBroadcast(push, null);
	}

	private ConciergeServer.Installation installation() {
		// The server keys installations by device id and the app id from the app's resources.
		return server.installation(deviceId, app.getString(R.string.concierge_app_id));
	}

	private ConciergeServer.Installation awaitTokens(final int count) {
		await(new Condition() {
			@Override
			public boolean holds() {
				// installation() is null until the first registration arrives. The count must
				// match exactly, so a third token would not end a wait for two.
				return installation() != null && installation().tokensReceived == count;
			}
		});
		return installation();
	}

	/**
	 * Destroys the GCM service that AppTestSupport.runStartedServices keeps, once it has stopped
	 * itself, as the system does when the service's work is done.
	 */
	@SuppressWarnings("unchecked")
	private static void destroyStoppedGCMService() throws Exception {
		// Reads AppTestSupport's private static map of service controllers, keyed by service class
		// name.
		Field field = AppTestSupport.class.getDeclaredField("services");
		field.setAccessible(true);
		Map<String, ServiceController<? extends Service>> services =
				(Map<String, ServiceController<? extends Service>>) field.get(null);
		final ServiceController<? extends Service> service =
				services.get(ConciergeGCMIntentService.class.getName());
		await(new Condition() {
			@Override
			public boolean holds() {
				return shadowOf(service.get()).isStoppedBySelf();
			}
		});
		// The controller is taken out of the map before it is destroyed, so AppTestSupport no
		// longer keeps it.
		services.remove(ConciergeGCMIntentService.class.getName());
		service.destroy();
	}

	/** Waits as AppTestSupport.waitFor does, running the services the app starts meanwhile. */
	private static void await(final Condition condition) {
		AppTestSupport.waitFor(new Condition() {
			@Override
			public boolean holds() {
				// Started services run before each check, so work the app queued while waiting
				// gets done.
				AppTestSupport.runStartedServices();
				return condition.holds();
			}
		});
	}
}
