/*
 * Test helper that walks the real start path: it builds StartupActivity from the package's launch
 * intent, builds the LoginActivity it started for a result, types the credentials and waits for
 * the login to finish, hands the result back and builds the MultiCityActivity the start screen
 * then starts. The steps must run in this order, because each reads the intent the previous
 * activity recorded on its Robolectric shadow. open selects a drawer item and returns the section
 * fragment's view, and shows and waitUntilShown search view trees for visible text. idle runs
 * queued main-looper work and follows most clicks.
 */
package de.fenvonia.flinkster.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.fenvonia.flinkster.StartupActivity;
import de.fenvonia.flinkster.auth.LoginActivity;
import de.fenvonia.multicity.MultiCityActivity;
import de.fenvonia.multicity.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import testsupport.AppTestSupport;

/** Reaches the main activity's sections as a user does: launcher, login, drawer. */
public final class MainScreen {

	private MainScreen() {
	}

	/** Starts the app from the launcher and logs in on the login screen it opens. */
	public static MultiCityActivity loggedIn(String customerNr, String password) {
		Activity startup = fromLauncher();
		LoginActivity login = loginOpenedBy(startup);
		logIn(login, customerNr, password);
		return mainAfterLogin(startup, login);
	}

	/** A new start of the app over the stored data, with a remembered account. */
	static MultiCityActivity restarted() {
		// Running Application.onCreate again restarts the app over its stored data; with a
		// remembered account the start screen goes straight to the main activity without a login,
		// as asserted.
		RuntimeEnvironment.getApplication().onCreate();
		Activity startup = fromLauncher();
		Intent next = shadowOf(startup).getNextStartedActivity();
		assertEquals(MultiCityActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MultiCityActivity.class, next).setup().get();
	}

	/**
	 * Expects the starter's next start for a result to be the login screen and builds it from that
	 * intent.
	 */
	static LoginActivity loginOpenedBy(Activity starter) {
		IntentForResult next = shadowOf(starter).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, next.intent).setup().get();
	}

	/**
	 * Presses login and waits until the screen finishes, which marks a completed login; the result
	 * is not delivered here.
	 */
	static void logIn(final LoginActivity login, String customerNr, String password) {
		((EditText) login.findViewById(R.id.login_customer_nr)).setText(customerNr);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.button_login).performClick();
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return login.isFinishing();
			}
		});
	}

	/** Hands the login's result to the activity that asked for it. */
	static void returnLogin(Activity starter, LoginActivity login) {
		// The login's own intent stands for the request, and its result code and data are
		// delivered as onActivityResult would get them; idle then runs what the starter does next.
		shadowOf(starter).receiveResult(login.getIntent(), shadowOf(login).getResultCode(),
				shadowOf(login).getResultIntent());
		idle();
	}

	/** Picks the section in the navigation drawer and returns its view. */
	public static View open(Activity main, int navItemId) {
		NavigationView navigation = (NavigationView) main.findViewById(R.id.navigation);
		navigation.getMenu().performIdentifierAction(navItemId, 0);
		idle();
		for (Fragment section : ((MultiCityActivity) main).getSupportFragmentManager().getFragments()) {
			if (section instanceof FragmentIdentifier
					&& ((FragmentIdentifier) section).getFragmentId() == navItemId) {
				return section.getView();
			}
		}
		throw new AssertionError("no section " + navItemId);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search that is true at the first shown TextView, EditTexts included, whose text
	 * contains text as a substring; isShown also requires every ancestor to be visible.
	 */
	public static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)
				&& view.isShown()) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	public static void waitUntilShown(final View view, final String text) {
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return shows(view, text);
			}
		});
	}

	/**
	 * Runs only tasks queued on the main looper; work on other threads needs a waitFor poll
	 * instead.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Activity fromLauncher() {
		// The launch intent comes from the package manager, while the activity built is always
		// StartupActivity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(StartupActivity.class, launch).setup().get();
	}

	/**
	 * Delivers the login result to the start screen and builds the main activity it starts next.
	 */
	private static MultiCityActivity mainAfterLogin(Activity startup, LoginActivity login) {
		returnLogin(startup, login);
		Intent next = shadowOf(startup).getNextStartedActivity();
		assertEquals(MultiCityActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MultiCityActivity.class, next).setup().get();
	}
}
