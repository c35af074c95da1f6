package de.fenvonia.flinkster.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import de.fenvonia.flinkster.StartupActivity;
import de.fenvonia.flinkster.api.hal3.model.FLatLng;
import de.fenvonia.flinkster.auth.LoginActivity;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.multicity.MultiCityActivity;
import de.fenvonia.multicity.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import testsupport.AppTestSupport;

/** The main activity's map as the tests see it: started after a login, its markers by title. */
public final class MapScreen {

	/**
	 * Kept to drive the later lifecycle steps: postCreate, resume, and the end in close.
	 */
	final ActivityController<MultiCityActivity> controller;
	public final MultiCityActivity activity;

	private MapScreen(ActivityController<MultiCityActivity> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	/** Logs customer 100200 in from the launcher and opens the main activity it starts. */
	public static Intent loggedInMainIntent() {
		return loggedInMainIntent("100200", "geheim");
	}

	/**
	 * Logs the customer in from the launcher (without a customer number: tries the app out) and
	 * opens the main activity it starts.
	 */
	public static Intent loggedInMainIntent(String customerNr, String password) {
		// Starts where the launcher starts, so the login runs as the app asks for it.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, launch).setup().get();
		IntentForResult toLogin = shadowOf(startup).getNextStartedActivityForResult();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
		logIn(login, customerNr, password);
		// Results pass between the built activities only when handed over, so the login's result
		// goes to the startup screen here.
		shadowOf(startup).receiveResult(toLogin.intent, shadowOf(login).getResultCode(),
				shadowOf(login).getResultIntent());
		Intent main = shadowOf(startup).getNextStartedActivity();
		assertEquals(MultiCityActivity.class.getName(), main.getComponent().getClassName());
		// the screens started so far are done with
		while (shadowOf(startup).getNextStartedActivity() != null) {
		}
		return main;
	}

	/** Logs the customer in on the login screen, or tries the app out without a customer number. */
	public static void logIn(final LoginActivity login, String customerNr, String password) {
		// A null customer number means trying the app out instead of logging in.
		if (customerNr == null) {
			login.findViewById(R.id.button_try_out).performClick();
		} else {
			((EditText) login.findViewById(R.id.login_customer_nr)).setText(customerNr);
			((EditText) login.findViewById(R.id.login_password)).setText(password);
			login.findViewById(R.id.button_login).performClick();
		}
		// The login answers asynchronously; it finishes once its answer is in.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return login.isFinishing();
			}
		});
	}

	public static MapScreen open(Intent main) {
		return created(main).shown();
	}

	/** The main activity created and started, before its map has searched. */
	static MapScreen created(Intent main) {
		// Stops before postCreate and resume, so a test can hang listeners on the views before the
		// map's first search.
		return new MapScreen(Robolectric.buildActivity(MultiCityActivity.class, main).create().start());
	}

	MapScreen shown() {
		// No saved state: each open is a fresh start.
		controller.postCreate(null).resume().visible();
		return this;
	}

	/** Logs in and opens the map at the location, as a deep link does. */
	static MapScreen openAt(double lat, double lng) {
		return open(atLocation(loggedInMainIntent(), lat, lng));
	}

	public static Intent atLocation(Intent main, double lat, double lng) {
		// The extra is keyed by the enum constant's name.
		return main.putExtra(IntentKeys.DEEP_LINK_LOCATION.name(), new FLatLng(lat, lng));
	}

	SearchMapFragment fragment() {
		// The tag is built from the navigation item's id and has to match the one the activity
		// adds the section under.
		return (SearchMapFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("section." + R.id.nav_item_map);
	}

	MapView mapView() {
		return (MapView) fragment().getView();
	}

	/** The markers showing the title. */
	List<TextView> markers(String title) {
		List<TextView> found = new ArrayList<TextView>();
		MapView map = mapView();
		for (int i = 0; i < map.getChildCount(); i++) {
			View child = map.getChildAt(i);
			// Only views of exactly class TextView count, so subclasses such as buttons are left
			// out.
			if (child.getClass() == TextView.class && title.equals(((TextView) child).getText().toString())) {
				found.add((TextView) child);
			}
		}
		return found;
	}

	public TextView awaitMarker(final String title) {
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return !markers(title).isEmpty();
			}
		});
		// With several markers of the same title, the first is taken.
		return markers(title).get(0);
	}

	/** The drawable resource a marker shows as its icon. */
	static int icon(TextView marker) {
		// Index 3 is the bottom compound drawable; 0 when the marker has none.
		Drawable icon = marker.getCompoundDrawables()[3];
		return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
	}

	/** The zone outlines on the map. */
	int polygons() {
		int count = 0;
		MapView map = mapView();
		for (int i = 0; i < map.getChildCount(); i++) {
			// Outlines are the children that are neither TextView nor ViewGroup; any other such
			// view would be counted as well.
			if (!(map.getChildAt(i) instanceof TextView) && !(map.getChildAt(i) instanceof ViewGroup)) {
				count++;
			}
		}
		return count;
	}

	/** The open info window, or null. */
	public ViewGroup infoWindow() {
		MapView map = mapView();
		for (int i = 0; i < map.getChildCount(); i++) {
			// The info window is the ViewGroup whose class is nested in GoogleMap.
			if (map.getChildAt(i).getClass().getEnclosingClass() == GoogleMap.class
					&& map.getChildAt(i) instanceof ViewGroup) {
				return (ViewGroup) map.getChildAt(i);
			}
		}
		return null;
	}

	/** Taps on the map's zoom-out button. */
	void zoomOut(int times) {
		MapView map = mapView();
		for (int i = 0; i < map.getChildCount(); i++) {
			// The zoom buttons sit in the LinearLayout child, with zoom-out at index 1; each tap
			// is one step, so two taps from 14 give 12.
			if (map.getChildAt(i).getClass() == LinearLayout.class) {
				for (int tap = 0; tap < times; tap++) {
					((ViewGroup) map.getChildAt(i)).getChildAt(1).performClick();
				}
			}
		}
		idle();
	}

	/** A tap on the map itself, where no marker is. */
	void tapMap() {
		MapView map = mapView();
		// A down and an up at the same point, 10 ms apart, make a tap.
		map.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, map.getHeight() / 2, 0));
		map.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, map.getHeight() / 2, 0));
	}

	/** How many requests of the function the HAL3 stand-in has had so far. */
	public static int requests(String function) {
		int count = 0;
		List<JsonNode> received = AppTestSupport.servers().hal3.received;
		// The list is read while holding the lock on the hal3 object.
		synchronized (AppTestSupport.servers().hal3) {
			for (JsonNode request : received) {
				if (function.equals(request.path("function").asText())) {
					count++;
				}
			}
		}
		return count;
	}

	void awaitShown(final String text) {
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return shows(activity.getWindow().getDecorView(), text);
			}
		});
	}

	/** Half a second for answers underway to arrive and be handled. */
	public static void settle() {
		// 25 rounds of idling and 20 ms sleep: about half a second.
		for (int i = 0; i < 25; i++) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt becomes unchecked, so callers need no throws clause.
				throw new IllegalStateException(e);
			}
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void close() {
		// Paused, stopped and destroyed in the order the system ends an activity.
		controller.pause().stop().destroy();
	}

	/** Whether the view or one inside it shows the text. */
	public static boolean shows(View view, String text) {
		// The view itself must be visible as well as the child holding the text.
		return view.getVisibility() == View.VISIBLE && has(view, text, true);
	}

	/** Whether the view or one inside it has the text, shown or not yet. */
	static boolean has(View view, String text, boolean shown) {
		// Contains, not equals: part of a longer text is enough.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				// With shown false, hidden children count too, for views checked as they are
				// added.
				if ((!shown || child.getVisibility() == View.VISIBLE) && has(child, text, shown)) {
					return true;
				}
			}
		}
		return false;
	}
}
