package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import de.fenvonia.flinkster.api.ResponseReceiver;

import standin.StandInServers;

/** Starts the stand-in servers and waits for the app's asynchronous answers. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	public static StandInServers servers() {
		try {
			return StandInServers.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** A receiver to hand to HAL3Client; await() runs the main looper until it has an answer. */
	public static class Answer extends ResponseReceiver {
		public Intent intent;

		@Override
		public void onReceive(Context context, Intent intent) {
			this.intent = intent;
		}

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
