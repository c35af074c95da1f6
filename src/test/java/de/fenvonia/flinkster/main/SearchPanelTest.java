/*
 * Drives the map's search panel on the main activity, opened after a login at a deep-link location
 * in Berlin. Helpers tap the real views. The menu opens the panel, and the address field starts
 * the place search activity, whose result is handed back to the map activity. The date and time
 * pickers are found by their fragment tags and confirmed with their OK buttons. The tests then
 * read what the panel shows, the map fragment's SearchSettings and data manager, the camera, and
 * the last Api.listBookingProposals or Api.listClassesByCity request the server recorded. Each
 * test starts with an empty cities table and the fine location permission granted.
 */
package de.fenvonia.flinkster.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.storage.DBHelper;
import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.flinkster.booking.StationBookingTest;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.multicity.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestSupport;

/**
 * The map's search panel: opened from the map's search menu, it shows the address and the car
 * classes of where the map is, takes a place from the place search or the device's location,
 * the number of hits, the radius, classes and a timeframe; OK searches there, cancel leaves all
 * as it was. And the direct place search, which moves the map to the picked place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp", shadows = StationBookingTest.PlaceGeocoder.class)
public class SearchPanelTest {

	/**
	 * The map the running test opened; closeMap closes it only when it is set.
	 */
	private MapScreen map;

	@Before
	public void startServers() {
		AppTestSupport.servers();
		// each test is a first start, with an empty city store as a new installation has; the
		// rows go, not the helper, since a city list an earlier test asked for may still come in
		if (DBHelper.getInstance() != null) {
			// On a first run the table may not exist yet; a SQLiteException then means there is
			// nothing to delete.
			try {
				DBHelper.getInstance().getWritableDatabase().execSQL("DELETE FROM cities");
			} catch (SQLiteException noCityTableYet) {
				// no store of cities yet: empty
			}
		}
		// Granted for every test; one test denies it again.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@After
	public void closeMap() {
		if (map != null) {
			map.close();
		}
	}

	@Test
	public void openingShowsTheAddressAndTheClassesOfTheClosestCity() {
		map = MapScreen.openAt(52.5251, 13.3694);
		map.awaitMarker("Berlin Hauptbahnhof");

		openPanel();

		// The address of the deep-link location, which the panel fills in itself.
		awaitText(R.id.panel_search_field, "Europaplatz 1, 10557 Berlin");
		// The classes button is enabled only once the classes have arrived.
		awaitClassesLoaded();
		// With no class picked yet, the button shows the "none" label.
		assertEquals(map.activity.getString(R.string.car_class_none), text(R.id.button_car_classes));
		ListView classes = classesDialog().getListView();
		// Four rows: the "none" row at index 0 and three classes after it.
		assertEquals(4, classes.getAdapter().getCount());
		assertEquals("Kleinwagen", classes.getAdapter().getItem(1));
		assertEquals("Kompaktklasse", classes.getAdapter().getItem(2));
		assertEquals("Transporter", classes.getAdapter().getItem(3));
	}

	@Test
	public void theSearchMenuOpensThePanelWithoutTheLocationPermission() {
		// Overrides the grant from startServers for this test only.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		map = MapScreen.openAt(52.5251, 13.3694);
		map.awaitMarker("Berlin Hauptbahnhof");

		openPanel();

		// The address still fills in when the permission is denied.
		awaitText(R.id.panel_search_field, "Europaplatz 1, 10557 Berlin");
	}

	@Test
	public void okSearchesAtThePickedPlaceWithHitsRadiusClassesAndTimeframe() throws Exception {
		map = MapScreen.openAt(52.5251, 13.3694);
		map.awaitMarker("Berlin Hauptbahnhof");
		openPanel();
		awaitText(R.id.panel_search_field, "Europaplatz 1, 10557 Berlin");
		awaitClassesLoaded();

		pickPlace("Theodor-Heuss-Platz");
		awaitText(R.id.panel_search_field, "Theodor-Heuss-Platz 1, 20354 Hamburg, Deutschland");
		// Waits for city 2's classes specifically; awaitClassesLoaded alone would pass while the
		// button is still enabled from the previous city.
		awaitClassesOf(2);
		((Spinner) map.activity.findViewById(R.id.panel_spinner_nr_hits)).setSelection(2);
		((Spinner) map.activity.findViewById(R.id.panel_spinner_radius)).setSelection(3);
		// Runs the selection callbacks of the spinners set just above to positions 2 and 3, which
		// the asserts below read back as 20 hits and a radius of 5000.
		MapScreen.idle();
		AlertDialog classes = classesDialog();
		// Hamburg has no vans
		assertEquals(3, classes.getListView().getAdapter().getCount());
		// Picks one class and confirms the dialog with OK.
		row(classes, "Kompaktklasse").performClick();
		classes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Kompaktklasse", text(R.id.button_car_classes));
		// Tomorrow from 10:00 to 14:00, with seconds and milliseconds zeroed so the request's
		// times compare exactly.
		Calendar begin = day(1, 10, 0);
		Calendar end = day(1, 14, 0);
		pickDay(R.id.button_begin_date, begin);
		pickTime(R.id.button_begin_time, 10, 0);
		pickTime(R.id.button_end_time, 14, 0);
		pickDay(R.id.button_end_date, end);
		shadowOf(map.activity).clickMenuItem(R.id.search_panel_ok);

		map.awaitMarker("Hamburg Dammtor");
		// Earlier proposal searches may still be the last request, so this waits until the last
		// one carries the picked place's latitude.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				JsonNode request = AppTestSupport.servers().hal3.lastRequest("Api.listBookingProposals");
				return request != null && request.path("geoPosSearch").path("geoPos").path("lat").asDouble() == 53.5608;
			}
		});
		JsonNode proposals = AppTestSupport.servers().hal3.lastRequest("Api.listBookingProposals");
		// Only the picked class is sent, as uid 12.
		assertEquals(1, proposals.path("classUID").size());
		assertEquals(12, proposals.path("classUID").get(0).asInt());
		// The request's ISO 8601 timeframe matches the picked one to the millisecond.
		assertEquals(begin.getTimeInMillis(),
				DateUtils.fromISO8601(proposals.path("timeframe").path("begin").asText()).getTimeInMillis());
		assertEquals(end.getTimeInMillis(),
				DateUtils.fromISO8601(proposals.path("timeframe").path("end").asText()).getTimeInMillis());
		CameraPosition camera = map.fragment().map.getCameraPosition();
		assertEquals(53.5608, camera.target.latitude, 1e-9);
		assertEquals(9.9896, camera.target.longitude, 1e-9);
		SearchSettings settings = map.fragment().searchSettings;
		// The hits and radius reach both the search settings and the fragment's data manager.
		assertEquals(20, settings.maxResults());
		assertEquals(5000, settings.radius());
		assertEquals(20, map.fragment().dataManager.getMaxResults());
		assertEquals(5000, map.fragment().dataManager.getRadius());
		// The panel content is hidden after OK.
		assertEquals(View.GONE, map.activity.findViewById(R.id.search_panel_content).getVisibility());
	}

	@Test
	public void myLocationTakesTheDevicesPosition() {
		map = MapScreen.openAt(52.5251, 13.3694);
		map.awaitMarker("Berlin Hauptbahnhof");
		// the map turns on the device's location two seconds after it is ready
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Location device = new Location(LocationManager.GPS_PROVIDER);
		device.setLatitude(52.5103);
		device.setLongitude(13.4348);
		device.setTime(System.currentTimeMillis());
		// The fix is simulated after the location layer has been turned on and before the panel
		// opens.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(device);
		openPanel();
		awaitText(R.id.panel_search_field, "Europaplatz 1, 10557 Berlin");

		// The my-location button replaces the address with the address of the device's fix.
		map.activity.findViewById(R.id.button_my_location).performClick();

		awaitText(R.id.panel_search_field, "Koppenstraße 3, 10243 Berlin");
		shadowOf(map.activity).clickMenuItem(R.id.search_panel_ok);
		// After OK, the search location is the device's fix.
		LatLng searched = map.fragment().searchSettings.searchLocation();
		assertEquals(52.5103, searched.latitude, 1e-9);
		assertEquals(13.4348, searched.longitude, 1e-9);
		map.awaitMarker("Berlin Ostbahnhof");
	}

	@Test
	public void anEndBeforeTheBeginMovesTheBeginBeforeIt() {
		map = MapScreen.openAt(52.5251, 13.3694);
		openPanel();
		// Begin in two days at 12:00, ending at 13:00 on the same day.
		pickDay(R.id.button_begin_date, day(2, 12, 0));
		pickTime(R.id.button_begin_time, 12, 0);
		pickTime(R.id.button_end_time, 13, 0);

		// Moving the end to tomorrow at 13:00 puts it before the begin.
		pickDay(R.id.button_end_date, day(1, 13, 0));

		String tomorrow = new SimpleDateFormat("dd.MM.yyyy").format(day(1, 13, 0).getTime());
		assertEquals(tomorrow, text(R.id.button_begin_date));
		// The begin moves onto the end's day, in this case to 12:45, 15 minutes before the 13:00
		// end.
		assertEquals("12:45", text(R.id.button_begin_time));
		assertEquals(tomorrow, text(R.id.button_end_date));
		assertEquals("13:00", text(R.id.button_end_time));
	}

	@Test
	public void aTimeframeGoneByShowsTheHintAndKeepsTheSearchLocation() {
		map = MapScreen.openAt(52.5251, 13.3694);
		map.awaitMarker("Berlin Hauptbahnhof");
		// the map was opened two hours ago
		SearchSettings settings = map.fragment().searchSettings;
		// A timeframe that ended an hour ago.
		settings.setBegin(DateUtils.minutesFromNow(-120));
		settings.setEnd(DateUtils.minutesFromNow(-60));
		openPanel();
		awaitText(R.id.panel_search_field, "Europaplatz 1, 10557 Berlin");
		pickPlace("Pariser Platz");
		awaitText(R.id.panel_search_field, "Pariser Platz 1, 10117 Berlin, Deutschland");

		shadowOf(map.activity).clickMenuItem(R.id.search_panel_ok);

		// OK shows the today hint as a toast and keeps the old location: neither the settings nor
		// the camera move to the picked place.
		assertEquals(map.activity.getString(R.string.date_today), ShadowToast.getTextOfLatestToast());
		assertEquals(52.5251, settings.searchLocation().latitude, 1e-9);
		assertEquals(13.3694, settings.searchLocation().longitude, 1e-9);
		assertEquals(52.5251, map.fragment().map.getCameraPosition().target.latitude, 1e-9);
	}

	@Test
	public void aTimeframeBegunMeanwhileMovesWholeToNow() throws Exception {
		map = MapScreen.openAt(52.5251, 13.3694);
		map.awaitMarker("Berlin Hauptbahnhof");
		// Lets the first searches finish before the timeframe changes, so the request counted
		// below is the one the panel makes.
		AppTestSupport.settle();
		// the timeframe was set an hour ago: four hours from then
		SearchSettings settings = map.fragment().searchSettings;
		// Begin an hour ago and end three hours ahead: 240 minutes in all.
		settings.setBegin(DateUtils.minutesFromNow(-60));
		settings.setEnd(DateUtils.minutesFromNow(180));
		openPanel();
		awaitText(R.id.panel_search_field, "Europaplatz 1, 10557 Berlin");
		// Proposal searches so far; the wait below needs one more.
		final int searches = MapScreen.requests("Api.listBookingProposals");

		shadowOf(map.activity).clickMenuItem(R.id.search_panel_ok);

		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return MapScreen.requests("Api.listBookingProposals") > searches;
			}
		});
		JsonNode timeframe = AppTestSupport.servers().hal3.lastRequest("Api.listBookingProposals").path("timeframe");
		long begin = DateUtils.fromISO8601(timeframe.path("begin").asText()).getTimeInMillis();
		long end = DateUtils.fromISO8601(timeframe.path("end").asText()).getTimeInMillis();
		// The begin moves to about now, no earlier than eight minutes ago, while the length stays
		// 4 hours, i.e. 14,400,000 ms.
		assertTrue(begin >= DateUtils.minutesFromNow(-8).getTimeInMillis());
		assertEquals(4 * 60 * 60 * 1000L, end - begin);
	}

	@Test
	public void cancelClosesThePanelAndLeavesTheSettings() {
		map = MapScreen.openAt(52.5251, 13.3694);
		map.awaitMarker("Berlin Hauptbahnhof");
		SearchSettings settings = map.fragment().searchSettings;
		// The settings before the panel opens, compared again after cancel.
		long begin = settings.cloneBegin().getTimeInMillis();
		long end = settings.cloneEnd().getTimeInMillis();
		int stationSearches = MapScreen.requests("Api.listStationsByGeoPos");
		openPanel();
		awaitText(R.id.panel_search_field, "Europaplatz 1, 10557 Berlin");
		awaitClassesLoaded();
		pickPlace("Pariser Platz");
		awaitText(R.id.panel_search_field, "Pariser Platz 1, 10117 Berlin, Deutschland");
		awaitClassesLoaded();
		AlertDialog classes = classesDialog();
		// Changes the class, after the place; the begin time follows, and cancel must drop all
		// three.
		row(classes, "Transporter").performClick();
		classes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pickTime(R.id.button_begin_time, 20, 0);

		shadowOf(map.activity).clickMenuItem(R.id.search_panel_cancel);

		assertEquals(View.GONE, map.activity.findViewById(R.id.search_panel_content).getVisibility());
		// After cancel, the location, timeframe and classes are as they were.
		assertEquals(52.5251, settings.searchLocation().latitude, 1e-9);
		assertEquals(13.3694, settings.searchLocation().longitude, 1e-9);
		assertEquals(begin, settings.cloneBegin().getTimeInMillis());
		assertEquals(end, settings.cloneEnd().getTimeInMillis());
		assertTrue(settings.selectedClasses().isEmpty());
		// Gives a search time to start; none may.
		MapScreen.settle();
		assertEquals(stationSearches, MapScreen.requests("Api.listStationsByGeoPos"));
	}

	/**
	 * With R.bool.direct_search the search menu opens the place search from the map itself; the
	 * shipped value opens the panel, so the place search's answer is handed to the map as that
	 * branch asks for it.
	 */
	@Test
	public void theDirectPlaceSearchMovesTheMapToThePickedPlace() throws Exception {
		map = MapScreen.openAt(52.5251, 13.3694);
		map.awaitMarker("Berlin Hauptbahnhof");

		// Started from the fragment with the direct request code, so the result reaches the
		// fragment's handling of that code rather than the panel's.
		map.fragment().startActivityForResult(new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
				.build(map.activity), RequestCode.PLACE_AUTOCOMPLETE_DIRECT.ordinal());
		searchIn(shadowOf(map.activity).getNextStartedActivityForResult(), "Theodor-Heuss-Platz");

		map.awaitMarker("Hamburg Dammtor");
		CameraPosition camera = map.fragment().map.getCameraPosition();
		assertEquals(53.5608, camera.target.latitude, 1e-9);
		assertEquals(9.9896, camera.target.longitude, 1e-9);
		// The map centres on the picked place at zoom 14.
		assertEquals(14f, camera.zoom, 0f);
	}

	@Test
	public void aClassRowScrolledIntoViewChecksItsOwnClass() {
		map = MapScreen.openAt(52.5251, 13.3694);
		map.awaitMarker("Berlin Hauptbahnhof");
		openPanel();
		awaitText(R.id.panel_search_field, "Europaplatz 1, 10557 Berlin");
		awaitClassesLoaded();

		map.activity.findViewById(R.id.button_car_classes).performClick();
		AlertDialog classes = (AlertDialog) ShadowDialog.getLatestDialog();
		// a list with room for one and a half rows, as on a small screen: scrolling down to the
		// vans shows them in the rows that showed "none" and the small cars before
		ListView list = classes.getListView();
		// A one-pixel-high layout creates the first row, so its height can be read.
		layOut(list, 1);
		int rowHeight = list.getChildAt(0).getHeight();
		// Room for one and a half rows.
		layOut(list, rowHeight * 3 / 2);
		// Two scrolls of one row each bring the vans row into view in a reused row view.
		list.scrollListBy(rowHeight);
		list.scrollListBy(rowHeight);
		CheckedTextView vans = null;
		// Finds the row that now shows the vans by its text.
		for (int i = 0; i < list.getChildCount(); i++) {
			if ("Transporter".equals(((CheckedTextView) list.getChildAt(i)).getText().toString())) {
				vans = (CheckedTextView) list.getChildAt(i);
			}
		}
		vans.performClick();
		classes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// The button shows the class that was tapped, not the one the reused row showed before.
		assertEquals("Transporter", text(R.id.button_car_classes));
	}

	/**
	 * Measures the list exactly 800 px wide and the given height tall, then lays it out, so it
	 * creates the rows that fit.
	 */
	private static void layOut(ListView list, int height) {
		list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 800, height);
	}

	private void openPanel() {
		shadowOf(map.activity).clickMenuItem(R.id.menu_search);
		// Runs the menu's pending work, so the panel is visible when asserted.
		MapScreen.idle();
		assertEquals(View.VISIBLE, map.activity.findViewById(R.id.search_panel_content).getVisibility());
	}

	/** Taps the address field and searches the text in the place search it opens. */
	private void pickPlace(String text) {
		map.activity.findViewById(R.id.panel_search_field).performClick();
		IntentForResult search = shadowOf(map.activity).getNextStartedActivityForResult();
		// The address field starts the place search with PLACE_AUTOCOMPLETE, not the direct code.
		assertEquals(RequestCode.PLACE_AUTOCOMPLETE.ordinal(), search.requestCode);
		searchIn(search, text);
	}

	/** Types the text into the place search, searches and hands its answer back. */
	private void searchIn(IntentForResult search, String text) {
		// Runs the place search activity from the intent the map started.
		final PlaceAutocompleteActivity places = Robolectric
				.buildActivity(PlaceAutocompleteActivity.class, search.intent).setup().get();
		// The first child of the content holds the form, with the text field as its first child
		// and the search button as its second.
		ViewGroup form = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(text);
		form.getChildAt(1).performClick();
		// The activity finishes once it has its answer.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return places.isFinishing();
			}
		});
		// Hands the place search's result back to the map activity, as the framework would on
		// return.
		shadowOf(map.activity).receiveResult(search.intent, shadowOf(places).getResultCode(),
				shadowOf(places).getResultIntent());
		// Lets the map handle the result before the caller checks anything.
		MapScreen.idle();
	}

	/**
	 * The classes button being enabled is the sign that the classes have arrived.
	 */
	private void awaitClassesLoaded() {
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return map.activity.findViewById(R.id.button_car_classes).isEnabled();
			}
		});
	}

	/** Waits for the classes of the city the panel asked for last to arrive. */
	private void awaitClassesOf(final int cityUid) {
		// Compares the city of the last Api.listClassesByCity request, then also waits for the
		// button.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				JsonNode asked = AppTestSupport.servers().hal3.lastRequest("Api.listClassesByCity");
				return asked != null && asked.path("cityUID").asInt() == cityUid;
			}
		});
		awaitClassesLoaded();
	}

	private void awaitText(final int id, final String expected) {
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// Matches the view's whole text exactly.
				return expected.equals(text(id));
			}
		});
	}

	private String text(int id) {
		return ((TextView) map.activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the classes button and returns the dialog it shows, asserting that it is showing.
	 */
	private AlertDialog classesDialog() {
		map.activity.findViewById(R.id.button_car_classes).performClick();
		MapScreen.idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static CheckedTextView row(AlertDialog dialog, String name) {
		ListView list = dialog.getListView();
		// Laid out 2000 px tall, so every class has a row view among the list's children.
		list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 800, 2000);
		for (int i = 0; i < list.getChildCount(); i++) {
			CheckedTextView row = (CheckedTextView) list.getChildAt(i);
			if (name.equals(row.getText().toString())) {
				return row;
			}
		}
		// Fails with the class's name when no row shows it.
		throw new AssertionError("no class " + name);
	}

	/** The day that many days from today, at the time. */
	private static Calendar day(int days, int hour, int minute) {
		// day(1, 10, 0) is tomorrow at 10:00:00.000; seconds and milliseconds are zeroed so times
		// compare exactly.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		day.set(Calendar.HOUR_OF_DAY, hour);
		day.set(Calendar.MINUTE, minute);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	private void pickDay(int button, Calendar day) {
		map.activity.findViewById(button).performClick();
		MapScreen.idle();
		// The date picker is a framework fragment, found through getFragmentManager under
		// "Datepickerdialog".
		DatePickerDialog picker = (DatePickerDialog) map.activity.getFragmentManager()
				.findFragmentByTag("Datepickerdialog");
		// Selects the day the way a tap on it would, then confirms with OK.
		picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getDialog().getWindow().getDecorView().findViewById(R.id.mdtp_ok).performClick();
		MapScreen.idle();
	}

	private void pickTime(int button, int hour, int minute) {
		map.activity.findViewById(button).performClick();
		MapScreen.idle();
		// Found under "Timepickerdialog"; the time is set on its radial layout and then confirmed
		// with OK.
		TimePickerDialog picker = (TimePickerDialog) map.activity.getFragmentManager()
				.findFragmentByTag("Timepickerdialog");
		View pickerView = picker.getDialog().getWindow().getDecorView();
		((RadialPickerLayout) pickerView.findViewById(R.id.mdtp_time_picker)).setTime(new Timepoint(hour, minute));
		pickerView.findViewById(R.id.mdtp_ok).performClick();
		MapScreen.idle();
	}
}
