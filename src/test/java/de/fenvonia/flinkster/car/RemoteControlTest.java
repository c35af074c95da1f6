/*
 * Drives the booking list as a user would: it logs in, waits until a booking's row shows its open
 * or close button, builds whatever screen that button starts and then checks the requests the hal3
 * server recorded. fromRow is the shared way in, and most tests then press buttons on the returned
 * screen and poll with waitUntilShown or startedAfterFinishing. Between clicks, MainScreen.idle
 * runs queued main-looper work, and AppTestSupport.waitFor polls for results that arrive only
 * after server calls. Closing tests set the location permission and the simulated position with
 * grantLocation and locatedAt, so the screen that checks the zone finds them.
 */
package de.fenvonia.flinkster.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import de.fenvonia.flinkster.main.MainScreen;
import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.api.constants.LegacyPrefKeys;
import de.fenvonia.flinkster.auth.LoginActivity;
import de.fenvonia.flinkster.bookinglist.CurrentBookingsAdapter;
import de.fenvonia.flinkster.drivemode.DriveModeActivity;
import de.fenvonia.flinkster.feedback.FeedbackOpinionActivity;
import de.fenvonia.multicity.MultiCityActivity;
import de.fenvonia.multicity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;
import testsupport.AppTestSupport;

/**
 * Opening and closing the car from the booking list, drive mode and the feedback after the
 * rental. Customer 101200 (PIN 2468) has the cars of München Hauptbahnhof, a station whose return
 * zone is a KML polygon: 901201 (no PIN), 901202 and 901203 (PIN) running, 901204 and 901211
 * (PIN) in two days; and 901205, the Multicity C-Zero B-MC 3004 in Berlin, running.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {

	/**
	 * Pairs in the order locatedAt reads them, latitude at index 0 and longitude at index 1; the
	 * first two are used with the München station bookings.
	 */
	private static final double[] IN_ZONE = {48.1402, 11.5600};
	private static final double[] OUTSIDE_ZONE = {48.1351, 11.5820};
	/**
	 * These two are used only with the Berlin Multicity booking 901205, whose return area is the
	 * business area rather than a station polygon.
	 */
	private static final double[] IN_BUSINESS_AREA = {52.5271, 13.3725};
	private static final double[] OUTSIDE_BUSINESS_AREA = {52.5600, 13.5000};

	/**
	 * Gives access to the requests the servers received and to their failure switches; tests take
	 * received.size() before an action and inspect only what came after.
	 */
	private StandInServers servers;
	/**
	 * The booking list built in openTheBookings; fromRow finds rows in it and reads the intents
	 * its buttons start from its shadow.
	 */
	private Activity bookings;

	/**
	 * Logs in on a real LoginActivity and waits until it finishes, which marks the login as done;
	 * only then is the booking list started from it.
	 */
	@Before
	public void openTheBookings() {
		servers = AppTestSupport.servers();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
		((EditText) login.findViewById(R.id.login_customer_nr)).setText("101200");
		((EditText) login.findViewById(R.id.login_password)).setText("schluessel");
		login.findViewById(R.id.button_login).performClick();
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return login.isFinishing();
			}
		});
		// The intent is recorded on the login's shadow, so the booking list is built from login's
		// next started activity rather than from a new intent.
		IntentStarter.startBookingList(login);
		bookings = Robolectric.buildActivity(MultiCityActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
	}

	@Test
	public void openingWithoutPinUnlocksOnTheServerAndLeadsToDriveMode() {
		FragmentActivity open = fromRow("901201", true);
		assertTrue(open instanceof CarRemoteOpenActivity);
		assertTrue(shows(open, "Stelle das Fahrzeug am Ende der Fahrt wieder an seiner Station ab."));

		// The open screen first shows the hint page; button_enter_pin moves past it, and idle lets
		// the PIN page appear before unlock is pressed.
		open.findViewById(R.id.button_enter_pin).performClick();
		MainScreen.idle();
		open.findViewById(R.id.button_unlock).performClick();

		assertEquals(DriveModeActivity.class.getName(), startedAfterFinishing(open).getComponent().getClassName());
		// A booking without a PIN must send only its uid; the unlock request is checked for the
		// absence of a pin field.
		JsonNode unlock = servers.hal3.lastRequest("Api.unlockVehicle");
		assertEquals(901201, unlock.path("bookingUID").asInt());
		assertFalse(unlock.has("pin"));
	}

	@Test
	public void openingWithPinUnlocksWithTheCustomersPinAndTheHintCanBeTurnedOff() {
		FragmentActivity open = fromRow("901202", true);
		assertTrue(open instanceof CarRemoteOpenPinActivity);
		// The hint checkbox is ticked before leaving the hint, which the later opening of the same
		// booking relies on.
		open.findViewById(R.id.check_show_hint).performClick();
		open.findViewById(R.id.button_enter_pin).performClick();
		MainScreen.idle();

		enterPin(open, "2468");

		assertEquals(DriveModeActivity.class.getName(), startedAfterFinishing(open).getComponent().getClassName());
		assertEquals("2468", servers.hal3.lastRequest("Api.unlockVehicle").path("pin").asText());

		// with the hint turned off, the next opening asks for the PIN at once
		FragmentActivity again = fromRow("901202", true);
		assertTrue(again.findViewById(R.id.edit_pin).isShown());
	}

	@Test
	public void aWrongPinIsRefusedAndTheThirdOneBlocksTheCode() {
		FragmentActivity open = fromRow("901203", true);
		open.findViewById(R.id.button_enter_pin).performClick();
		MainScreen.idle();

		// The first two wrong PINs show the same refusal and the third shows the blocked code; the
		// screen stays open in each case, so no drive mode starts.
		enterPin(open, "1111");
		waitUntilShown(open, "Die PIN ist falsch.");
		assertFalse(open.isFinishing());
		enterPin(open, "2222");
		waitUntilShown(open, "Die PIN ist falsch.");

		enterPin(open, "3333");
		waitUntilShown(open, "Dein Code ist gesperrt");
		assertFalse(open.isFinishing());
	}

	@Test
	public void aBookingThatHasNotBegunOffersToBeginNowAndMovesItsBeginOnTheServer() {
		// The begin time is read from the server before and after, so the test proves the server
		// moved it instead of only the screen changing.
		long before = servers.hal3.booking("901204").path("begin").asLong();
		FragmentActivity open = fromRow("901204", true);
		assertTrue(shows(open, "Deine Buchung beginnt in 1 Tag."));

		// Opening early goes through a confirmation dialog; only its positive button asks the
		// server to move the begin.
		open.findViewById(R.id.openCarLater_Btn).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitUntilShown(open, "Gib deine PIN ein");
		long begin = servers.hal3.booking("901204").path("begin").asLong();
		assertTrue(begin < before);
		// The new begin must lie within eight minutes of now, that is 8 × 60000 = 480000 ms either
		// way.
		assertTrue(Math.abs(begin - System.currentTimeMillis()) <= 8 * 60000L);

		enterPin(open, "2468");
		assertEquals(DriveModeActivity.class.getName(), startedAfterFinishing(open).getComponent().getClassName());
	}

	@Test
	public void closingInsideTheReturnZoneLocksOnTheServer() {
		// Permission and position are set before the close screen is built, so the lock click
		// finds a current fix.
		grantLocation();
		locatedAt(IN_ZONE);
		FragmentActivity close = fromRow("901201", false);
		close.findViewById(R.id.button_lock).performClick();

		waitUntilShown(close, "Das Fahrzeug wird abgeschlossen.");
		assertEquals(901201, servers.hal3.lastRequest("Api.lockVehicle").path("bookingUID").asInt());
	}

	@Test
	public void closingOutsideTheZoneOrWithoutLocationIsRefused() {
		grantLocation();
		// Counting requests first lets assertNothingLockedSince ignore lock requests sent earlier
		// in this test run.
		int requests = servers.hal3.received.size();
		// The permission is granted but no position has been simulated yet, so this screen reports
		// the location as unavailable.
		FragmentActivity unlocated = fromRow("901201", false);
		unlocated.findViewById(R.id.button_lock).performClick();
		waitUntilShown(unlocated, "Dein Standort ist nicht verfügbar.");

		locatedAt(OUTSIDE_ZONE);
		FragmentActivity outside = fromRow("901201", false);
		outside.findViewById(R.id.button_lock).performClick();
		waitUntilShown(outside, "Du bist nicht in der Rückgabezone.");

		assertNothingLockedSince(requests);
	}

	@Test
	public void closingAMulticityBookingLocksOnlyInsideTheBusinessArea() {
		grantLocation();
		int requests = servers.hal3.received.size();
		locatedAt(OUTSIDE_BUSINESS_AREA);
		FragmentActivity outside = fromRow("901205", false);
		outside.findViewById(R.id.button_lock).performClick();
		waitUntilShown(outside, "Du bist nicht in der Rückgabezone.");
		assertNothingLockedSince(requests);

		locatedAt(IN_BUSINESS_AREA);
		FragmentActivity inside = fromRow("901205", false);
		inside.findViewById(R.id.button_lock).performClick();
		waitUntilShown(inside, "Das Fahrzeug wird abgeschlossen.");
		assertEquals(901205, servers.hal3.lastRequest("Api.lockVehicle").path("bookingUID").asInt());
	}

	@Test
	public void aFailedStationRequestWhenClosingSaysTheZoneCouldNotBeChecked() {
		grantLocation();
		locatedAt(IN_ZONE);
		int requests = servers.hal3.received.size();
		FragmentActivity close = fromRow("901201", false);
		// failNext is armed only after settle, so it applies to a getStation request sent after
		// the screen's startup work has run, the one the lock click causes.
		AppTestSupport.settle();
		servers.hal3.failNext("Api.getStation");
		close.findViewById(R.id.button_lock).performClick();

		waitUntilShown(close, "Die Rückgabezone konnte nicht geprüft werden.");
		assertNothingLockedSince(requests);
	}

	@Test
	public void aFailedBusinessAreaDownloadWhenClosingSaysTheZoneCouldNotBeChecked() {
		grantLocation();
		locatedAt(IN_BUSINESS_AREA);
		int requests = servers.hal3.received.size();
		FragmentActivity close = fromRow("901205", false);
		// The KML path is removed again in finally, so it is served again even when the wait
		// throws.
		servers.kml.unavailable.add("/multicity.kml");
		try {
			close.findViewById(R.id.button_lock).performClick();
			waitUntilShown(close, "Die Rückgabezone konnte nicht geprüft werden.");
		} finally {
			servers.kml.unavailable.remove("/multicity.kml");
		}
		assertNothingLockedSince(requests);
	}

	@Test
	public void aBookingThatHasNotBegunStillCountsDownAfterTheScreenTurns() {
		FragmentActivity open = fromRow("901211", true);
		// A second screen is built from the same intent and recreated, which runs it through
		// destroy and create as a screen rotation does; the countdown label must be filled again
		// afterwards.
		ActivityController<CarRemoteOpenPinActivity> turned = Robolectric.buildActivity(
				CarRemoteOpenPinActivity.class, open.getIntent()).setup();

		turned.recreate();
		MainScreen.idle();
		assertEquals("Deine Buchung beginnt in 1 Tag.",
				((TextView) turned.get().findViewById(R.id.openCarLater_Label)).getText().toString());
	}

	@Test
	public void driveModeAsksForTheLocationAndShowsWhetherTheCarCanBeReturnedHere() {
		// The position is set before either drive mode screen is built; only the permission answer
		// differs between them.
		locatedAt(IN_ZONE);
		Intent driveMode = driveModeAfterOpening("901201");

		Activity denied = Robolectric.buildActivity(DriveModeActivity.class, driveMode).setup().get();
		// The first screen receives a denied answer to its own permission request, so it cannot
		// read the position.
		answerLocationRequest(denied, PackageManager.PERMISSION_DENIED);
		waitUntilShown(denied, "Dein Standort ist nicht verfügbar.");

		Activity granted = Robolectric.buildActivity(DriveModeActivity.class, driveMode).setup().get();
		// The permission is granted before the second answer, so the app can actually read the
		// simulated position when told it was granted.
		grantLocation();
		answerLocationRequest(granted, PackageManager.PERMISSION_GRANTED);
		waitUntilShown(granted, "Du bist in der Rückgabezone");

		// Locking from drive mode only starts the close screen; no lock request is checked here.
		granted.findViewById(R.id.button_lock).performClick();
		Intent close = shadowOf(granted).getNextStartedActivity();
		assertEquals(CarRemoteCloseActivity.class.getName(), close.getComponent().getClassName());
	}

	@Test
	public void afterClosingTheRatingsAndTextsReachTheFeedbackServerAndTheBestRatingAsksToRateTheApp() {
		grantLocation();
		locatedAt(IN_ZONE);
		int feedbacks = servers.feedback.received.size();
		FragmentActivity close = fromRow("901201", false);
		close.findViewById(R.id.button_lock).performClick();
		waitUntilShown(close, "Das Fahrzeug wird abgeschlossen.");

		// After a successful lock the close screen shows a dialog fragment tagged feedbackDialog;
		// shownDialog waits until its dialog is showing.
		android.support.v7.app.AlertDialog rating = (android.support.v7.app.AlertDialog) shownDialog(close, "feedbackDialog");
		// All three rating bars get 4, which the server must receive under the keys 1, 2 and 3.
		for (int id : new int[] {R.id.rating_1, R.id.rating_2, R.id.rating_3}) {
			((RatingBar) rating.findViewById(id)).setRating(4);
		}
		rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MainScreen.idle();
		Intent opinion = shadowOf(close).getNextStartedActivity();
		assertEquals(FeedbackOpinionActivity.class.getName(), opinion.getComponent().getClassName());

		FragmentActivity opinionScreen = Robolectric.buildActivity(FeedbackOpinionActivity.class, opinion).setup().get();
		((EditText) opinionScreen.findViewById(R.id.opinion_like)).setText("Sauberes Auto");
		((EditText) opinionScreen.findViewById(R.id.opinion_dislike)).setText("Wenig Parkplätze");
		opinionScreen.findViewById(R.id.opinion_send).performClick();
		MainScreen.idle();

		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return servers.feedback.received.size() > 0;
			}
		});
		// The newest feedback is checked, so feedback sent by earlier tests does not matter.
		JsonNode sent = servers.feedback.received.get(servers.feedback.received.size() - 1);
		assertEquals("901201", sent.path("bookingId").asText());
		assertEquals("101200", sent.path("customerNumber").asText());
		assertEquals("M-FL 2301", sent.path("licensePlate").asText());
		assertFalse(sent.path("canceled").asBoolean());
		for (String answer : new String[] {"1", "2", "3"}) {
			assertEquals(4, sent.path("ratings").path(answer).asInt());
		}
		assertEquals("Sauberes Auto", sent.path("ratings").path("like").asText());
		assertEquals("Wenig Parkplätze", sent.path("ratings").path("dislike").asText());

		// the best rating asks to rate the app; "never" is kept
		android.support.v7.app.AlertDialog rate = (android.support.v7.app.AlertDialog) shownDialog(opinionScreen, "rateAppDialog");
		rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		MainScreen.idle();
		assertTrue(opinionScreen.isFinishing());
		// The choice is stored in the multicity_preferences file under the NO_RATE_APP_POP_UP key,
		// with false as the default if it was never written.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("multicity_preferences", Context.MODE_PRIVATE)
				.getBoolean(LegacyPrefKeys.NO_RATE_APP_POP_UP.name(), false));

		// once per booking
		FragmentActivity again = fromRow("901201", false);
		again.findViewById(R.id.button_lock).performClick();
		waitUntilShown(again, "Das Fahrzeug wird abgeschlossen.");
		// Closing the same booking a second time shows no feedback dialog.
		assertNull(again.getSupportFragmentManager().findFragmentByTag("feedbackDialog"));
	}

	/** The car screen that the booking's row in the bookings section opens with its button. */
	private FragmentActivity fromRow(final String uid, boolean open) {
		final RecyclerView list = (RecyclerView) bookings.findViewById(R.id.list_bookings);
		final CurrentBookingsAdapter adapter = (CurrentBookingsAdapter) list.getAdapter();
		final int button = open ? R.id.button_open_car : R.id.button_close_car;
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// the row shows its car buttons once the access info has arrived
				View row = row(list, adapter, uid);
				return row != null && row.findViewById(button).getVisibility() == View.VISIBLE;
			}
		});
		View row = row(list, adapter, uid);
		// The row is clicked before its button, as a user taps it, and idle lets any change from
		// that click run before the button is pressed.
		row.performClick();
		MainScreen.idle();
		row.findViewById(button).performClick();
		// The button starts its screen through the bookings activity, whose shadow holds the
		// intent.
		Intent next = shadowOf(bookings).getNextStartedActivity();
		try {
			FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			MainScreen.idle();
			return screen;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns the item view of the booking with the given uid, or null when the uid is not in the
	 * adapter or its holder is not laid out yet, which fromRow's wait retries. Adapter positions
	 * are one ahead of the indices in adapter.bookings, so booking index 2 is scrolled to and
	 * looked up at position 3. Scrolling plus idle makes the list bind the holder before it is
	 * looked up.
	 */
	private static View row(RecyclerView list, CurrentBookingsAdapter adapter, String uid) {
		for (int i = 0; i < adapter.getBookingCount(); i++) {
			if (adapter.bookings.get(i).getUid().equals(uid)) {
				list.scrollToPosition(i + 1);
				MainScreen.idle();
				RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i + 1);
				return holder == null ? null : holder.itemView;
			}
		}
		return null;
	}

	/**
	 * Opens a booking without a PIN as the first test does and returns the drive mode intent
	 * unbuilt, so a test can build several screens from it.
	 */
	private Intent driveModeAfterOpening(String uid) {
		FragmentActivity open = fromRow(uid, true);
		open.findViewById(R.id.button_enter_pin).performClick();
		MainScreen.idle();
		open.findViewById(R.id.button_unlock).performClick();
		return startedAfterFinishing(open);
	}

	/**
	 * Fails if any request received at or after index requests has the function Api.lockVehicle;
	 * earlier requests are skipped.
	 */
	private void assertNothingLockedSince(int requests) {
		for (JsonNode request : servers.hal3.received.subList(requests, servers.hal3.received.size())) {
			assertFalse("Api.lockVehicle".equals(request.path("function").asText()));
		}
	}

	/**
	 * Types the PIN, presses unlock and runs queued main-looper work; the server's answer may
	 * still arrive later.
	 */
	private static void enterPin(Activity open, String pin) {
		((EditText) open.findViewById(R.id.edit_pin)).setText(pin);
		open.findViewById(R.id.button_unlock).performClick();
		MainScreen.idle();
	}

	/**
	 * Waits until the activity finishes and returns the intent it started last, so it suits
	 * screens that start their follow-up as they finish.
	 */
	private static Intent startedAfterFinishing(final Activity activity) {
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return activity.isFinishing();
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Checks that the last permission request asked for fine location, then delivers grant for it
	 * with that request's own code, as the system would answer the dialog.
	 */
	private static void answerLocationRequest(Activity activity, int grant) {
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
				new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {grant});
		MainScreen.idle();
	}

	/**
	 * Grants the permission for the whole application; it does not answer a pending request, which
	 * answerLocationRequest does.
	 */
	private static void grantLocation() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/**
	 * Simulates a GPS fix at the given pair with the current time, so the screen reading it gets
	 * this position as the newest one.
	 */
	private static void locatedAt(double[] position) {
		Application app = RuntimeEnvironment.getApplication();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(position[0]);
		location.setLongitude(position[1]);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/**
	 * Polls until the fragment with the tag exists and its dialog is showing, then returns that
	 * dialog; the fragment is assumed to be a DialogFragment.
	 */
	private static android.app.Dialog shownDialog(final FragmentActivity activity, final String tag) {
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
				return dialog != null && ((DialogFragment) dialog).getDialog() != null
						&& ((DialogFragment) dialog).getDialog().isShowing();
			}
		});
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	/**
	 * True when any visible TextView in the whole window contains text; see MainScreen.shows.
	 */
	private static boolean shows(Activity activity, String text) {
		return MainScreen.shows(activity.getWindow().getDecorView(), text);
	}

	private static void waitUntilShown(Activity activity, String text) {
		MainScreen.waitUntilShown(activity.getWindow().getDecorView(), text);
	}

}
