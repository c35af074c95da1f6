package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import de.fenvonia.flinkster.api.ResponseReceiver;
import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.StandInServers;

/** Starts the stand-in servers and waits for the app's asynchronous answers. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/**
	 * Earlier tests are settled first, so their leftover work reaches neither these servers nor
	 * this test; a start failure is rethrown unchecked.
	 */
	public static StandInServers servers() {
		settleEarlierTests();
		try {
			return StandInServers.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Application settledFor;

	/**
	 * Once per test (a test has its own application): screens of earlier tests stay alive in this JVM: they lose their EventBus (a fresh default
	 * bus, as a new process has), their background work may end, and what it left on the main
	 * looper runs now, so none of it lands in this test. The snackbar queue starts afresh too: a
	 * snackbar that an earlier test left showing would otherwise be dismissed first, and the new
	 * one, held only weakly while it waits, may be collected and never shown.
	 */
	private static void settleEarlierTests() {
		// Same application means this test was already settled, so further calls start servers
		// without resetting the bus again.
		if (RuntimeEnvironment.getApplication() == settledFor) {
			return;
		}
		settledFor = RuntimeEnvironment.getApplication();
		try {
			Field bus = EventBus.class.getDeclaredField("defaultInstance");
			bus.setAccessible(true);
			bus.set(null, null);
			Field snackbars = Class.forName("android.support.design.widget.SnackbarManager")
					.getDeclaredField("sSnackbarManager");
			snackbars.setAccessible(true);
			snackbars.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// True: failures from earlier tests' leftover work are swallowed rather than failing this
		// test.
		settle(true);
	}

	/**
	 * Runs the main looper until neither it nor the app's background tasks have work left (five
	 * seconds at most), so a reply that leads to a further request is waited for too.
	 */
	public static void settle() {
		settle(false);
	}

	private static void settle(boolean earlierTests) {
		// getActiveCount counts only tasks that are running, not those still queued.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 5000;
		// Ends quietly at the deadline, unlike waitFor, which fails.
		while ((pool.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle())
				&& System.currentTimeMillis() < end) {
			try {
				shadowOf(Looper.getMainLooper()).idle();
			} catch (RuntimeException leftOver) {
				if (!earlierTests) {
					throw leftOver;
				}
				// an earlier test's screen failing on this test's fresh application
			}
			sleep();
		}
	}

	private static Application servicesOf;
	private static final Map<String, ServiceController<? extends Service>> services =
			new HashMap<String, ServiceController<? extends Service>>();
	private static int startId;

	/**
	 * Hands the services the app has started their start commands, which Robolectric only
	 * records; as on a device, one instance of each service takes all of its commands.
	 */
	public static void runStartedServices() {
		Application app = RuntimeEnvironment.getApplication();
		// Service controllers belong to one application, so a new test's application gets fresh
		// service instances.
		if (app != servicesOf) {
			servicesOf = app;
			services.clear();
		}
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = services.get(name);
			if (service == null) {
				try {
					service = Robolectric.buildService(
							Class.forName(name).asSubclass(Service.class), intent).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				services.put(name, service);
			}
			// startId is never reset, so every command gets a distinct id, even across tests.
			service.withIntent(intent).startCommand(0, ++startId);
		}
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked before the looper runs, so one that already holds returns at
		// once.
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A receiver to hand to HAL3Client; await() runs the main looper until it has an answer. */
	public static class Answer extends ResponseReceiver {
		public Intent intent;

		@Override
		public void onReceive(Context context, Intent intent) {
			this.intent = intent;
		}

		/**
		 * Never returns null: waitFor fails after ten seconds instead.
		 */
		public Intent await() {
			waitFor(new Condition() {
				@Override
				public boolean holds() {
					return intent != null;
				}
			});
			return intent;
		}
	}

	public interface Condition {
		boolean holds();
	}
}
