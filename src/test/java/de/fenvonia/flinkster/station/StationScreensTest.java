/*
 * Robolectric tests open the station screen for station "101" with the station as fetched through
 * HAL3Client, then follow its cards to the vehicle, availability, damage and timeframe screens.
 * searchFrom sets the shared SearchSettings singleton, which is reset after each test. card
 * selects a tab and polls until a card with the given name appears, and startedIntent clears
 * earlier started intents before it clicks and reads the next one. started builds the activity
 * from that intent. paintedSlots lays out and draws the availability timeline 960 px wide and
 * turns its painted rectangles of one colour into quarter-hour slots.
 */
package de.fenvonia.flinkster.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.api.hal3.requests.GetStationRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetVehicleRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetStationResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetVehicleResponse;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.availability.AvailabilityActivity;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.damage.DamageActivity;
import de.fenvonia.flinkster.main.MainScreen;
import de.fenvonia.multicity.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas.RectPaintHistoryEvent;
import org.robolectric.shadows.ShadowLegacyCanvas;

import standin.StandInServers;
import testsupport.AppTestSupport;

/**
 * The station screen as the map's info window opens it, and the vehicle, availability, damage and
 * timeframe screens its cards lead to; customer 100200 is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class StationScreensTest {

	/**
	 * Tab positions; pages() also uses them as array indexes, with index 0 for the station's info
	 * page.
	 */
	private static final int VEHICLES = 1;
	private static final int PROPOSALS = 2;

	/**
	 * Set before each test; the tests read the server's bookings and recorded image requests
	 * through it.
	 */
	private StandInServers servers;

	@Before
	public void logIn() {
		servers = AppTestSupport.servers();
		MainScreen.loggedIn("100200", "geheim");
	}

	/**
	 * SearchSettings.getInstance() keeps its begin and end across tests, so each test's search
	 * must be undone.
	 */
	@After
	public void defaultSearch() {
		// the search settings are one instance for the whole run
		SearchSettings.getInstance().resetStartTime();
	}

	@Test
	public void listsTheStationsVehiclesAndItsFreeProposals() {
		// the Golf at Berlin Hauptbahnhof is booked in 48 to 51 hours
		searchFrom(49);
		// A one-hour search starting 49 hours from now falls inside the Golf's booking at 48 to 51
		// hours, so the Golf is listed under vehicles but not under free proposals.
		StationActivity screen = stationScreen("101");

		View station = pages(screen).get(0).getView();
		assertEquals("Berlin Hauptbahnhof", MainScreen.text(station, R.id.station_name));
		card(screen, VEHICLES, "VW Golf");
		// Names are compared in the order the cards appear in the tab.
		assertEquals(Arrays.asList("VW up!", "VW Golf"), cardNames(screen, VEHICLES));
		card(screen, PROPOSALS, "VW up!");
		assertEquals(Arrays.asList("VW up!"), cardNames(screen, PROPOSALS));
	}

	@Test
	public void detailsShowImageClassSeatsFuelAndEquipment() {
		final Activity screen = started(card(stationScreen("101"), VEHICLES, "VW up!"), R.id.button_details);

		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// Volley's ImageLoader hands out images 100 ms after they arrive
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				// Polls until the car image view holds a BitmapDrawable, meaning the downloaded
				// image has been set.
				return ((ImageView) screen.findViewById(R.id.image_car)).getDrawable() instanceof BitmapDrawable;
			}
		});
		assertEquals("VW up!", MainScreen.text(screen.findViewById(android.R.id.content), R.id.text_car_name));
		View details = screen.findViewById(R.id.layout_details);
		// Each label and each value must appear somewhere in the details layout; the failure
		// message names the missing text.
		for (String shown : new String[] {"Klasse", "Kleinwagen", "Sitze", "4", "Kraftstoff", "Benzin",
				"Navi", "Navigationssystem", "Klima", "Klimaanlage"}) {
			assertTrue(shown, MainScreen.shows(details, shown));
		}
	}

	@Test
	public void availabilityShowsTheOccupiedTimesTheServerHolds() {
		// The search starts today, so the availability screen opens on today's date.
		searchFrom(0);
		// the Golf is booked for three hours in two days
		Calendar booked = Calendar.getInstance();
		// The booking's begin comes from the server's record of booking 900001, in epoch
		// milliseconds.
		booked.setTimeInMillis(servers.hal3.booking("900001").path("begin").asLong());
		final Activity screen = started(card(stationScreen("101"), VEHICLES, "VW Golf"), R.id.button_bookings);
		assertTrue(screen instanceof AvailabilityActivity);

		// Each ACTION_UP on the increment arrow moves the shown day one day forward; the loop taps
		// until the day reaches the booking's day, so a booking two days ahead takes two taps.
		Calendar day = midnight(SearchSettings.getInstance().cloneBegin());
		while (day.before(midnight(booked))) {
			View next = screen.findViewById(R.id.increment_arrow);
			next.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(booked.getTime()),
				MainScreen.text(screen.findViewById(android.R.id.content), R.id.text_day));
		// Quarter hours from the shown midnight to the booking's begin; for a booking at 14:00,
		// 840 minutes divided by 15 gives slot 56.
		int slot = (int) ((booked.getTimeInMillis() - day.getTimeInMillis()) / (15 * 60000L));
		final List<Integer> bookedSlots = new ArrayList<Integer>();
		// Three hours are 12 quarter hours, clipped at 96, the number of slots in one day; a
		// booking at 22:00 (slot 88) yields slots 88 to 95.
		for (int i = slot; i < slot + 12 && i < 96; i++) {
			bookedSlots.add(i);
		}
		// Polls until the occupied slots the timeline paints equal exactly the booked ones.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return occupiedSlots(screen).equals(bookedSlots);
			}
		});
	}

	@Test
	public void aWeekLongSearchIsMarkedToTheEndOfTheWeeksLastDay() {
		// the user searches a week, from tomorrow's full hour on
		searchFrom(24);
		// The search ends seven days after its begin.
		Calendar end = SearchSettings.getInstance().cloneBegin();
		end.add(Calendar.DAY_OF_MONTH, 7);
		SearchSettings.getInstance().setEnd(end);
		Activity screen = started(card(stationScreen("101"), VEHICLES, "VW up!"), R.id.button_bookings);

		// Six taps lead from the first day to the seventh, index 6 from the begin's midnight.
		for (int day = 1; day < 7; day++) {
			View next = screen.findViewById(R.id.increment_arrow);
			next.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		}
		Calendar lastDay = midnight(SearchSettings.getInstance().cloneBegin());
		lastDay.add(Calendar.DAY_OF_MONTH, 6);
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(lastDay.getTime()),
				MainScreen.text(screen.findViewById(android.R.id.content), R.id.text_day));
		// the search runs past the shown week, so the whole last day is searched
		List<Integer> wholeDay = new ArrayList<Integer>();
		for (int i = 0; i < 96; i++) {
			wholeDay.add(i);
		}
		// All 96 quarter hours of the last shown day are painted as available.
		assertEquals(wholeDay, paintedSlots(screen, R.color.available_timeframe));
	}

	@Test
	public void damagesListWhatTheServerHoldsAndAPoolVehicleShowsTheHint() {
		Activity up = started(card(stationScreen("101"), VEHICLES, "VW up!"), R.id.button_details);
		// Clicking the damage area of the details screen opens the damage list.
		final Activity damages = started(up.findViewById(R.id.layout_damage));
		assertTrue(damages instanceof DamageActivity);
		View list = damages.findViewById(android.R.id.content);
		MainScreen.waitUntilShown(list, "Kratzer an der Stoßstange hinten");
		assertTrue(MainScreen.shows(list, "Delle in der Fahrertür"));
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// Picasso hands out images in batches every 200 ms
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				return ((ImageView) damages.findViewById(R.id.image_outline)).getDrawable() != null;
			}
		});
		// The outline image was fetched from the image server at this path.
		assertTrue(servers.images.requested.contains("/images/outline/small-car.png"));

		// a pool's virtual vehicle, as the booking confirmation opens the vehicle screen
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VehicleActivity.class)
				.putExtra(IntentKeys.STATION_UID.name(), "101").putExtra("vehicle", vehicle("2901"));
		// The vehicle screen is built directly with vehicle 2901 as the server sends it, and the
		// station uid.
		VehicleActivity pool = Robolectric.buildActivity(VehicleActivity.class, intent).setup().get();
		// For this vehicle the damage area starts no screen and shows the pool hint instead.
		assertNull(started(pool.findViewById(R.id.layout_damage)));
		assertTrue(MainScreen.shows(pool.getWindow().getDecorView(), pool.getString(R.string.no_damage_for_pool)));
	}

	@Test
	public void bookOnACardOpensTheTimeframeScreenForThatVehicle() {
		searchFrom(49);
		StationActivity screen = stationScreen("101");

		// The vehicles card passes the station and vehicle as separate extras, while the proposals
		// card passes one bookProposal extra holding both.
		Intent golf = startedIntent(card(screen, VEHICLES, "VW Golf").findViewById(R.id.button_book));
		// The class is checked by name, so this test does not reference the booking screen's
		// class.
		assertEquals("de.fenvonia.flinkster.booking.ProposalTimeframeActivity", golf.getComponent().getClassName());
		assertEquals("101", ((Station) golf.getSerializableExtra("station")).getUid());
		assertEquals("2002", ((Vehicle) golf.getSerializableExtra("vehicle")).getVehicleUID());

		Intent up = startedIntent(card(screen, PROPOSALS, "VW up!").findViewById(R.id.button_book));
		assertEquals("de.fenvonia.flinkster.booking.ProposalTimeframeActivity", up.getComponent().getClassName());
		BookingProposal proposal = (BookingProposal) up.getSerializableExtra("bookProposal");
		assertEquals("2001", proposal.getVehicle().getVehicleUID());
		assertEquals("101", proposal.getStation().getUid());
	}

	@Test
	public void theVehicleScreenWithoutAVehicleClosesInsteadOfCrashing() {
		// as a link or a restored task may start it: with the station only, or with no extras
		Intent stationOnly = new Intent(RuntimeEnvironment.getApplication(), VehicleActivity.class)
				.putExtra(IntentKeys.STATION_UID.name(), "101");
		// create() runs only onCreate; isFinishing shows that onCreate called finish() instead of
		// failing.
		assertTrue(Robolectric.buildActivity(VehicleActivity.class, stationOnly).create().get().isFinishing());
		Intent none = new Intent(RuntimeEnvironment.getApplication(), VehicleActivity.class);
		assertTrue(Robolectric.buildActivity(VehicleActivity.class, none).create().get().isFinishing());
	}

	/** The user's search: an hour from the full hour in that many hours. */
	private static void searchFrom(int hours) {
		// Begins the given number of hours from now with the minutes zeroed; seconds and
		// milliseconds stay as they are. At 10:37 with 49 hours, the search runs from 11:00 to
		// 12:00 two days later.
		Calendar begin = Calendar.getInstance();
		begin.add(Calendar.HOUR_OF_DAY, hours);
		begin.set(Calendar.MINUTE, 0);
		Calendar end = (Calendar) begin.clone();
		end.add(Calendar.HOUR_OF_DAY, 1);
		SearchSettings.getInstance().setBegin(begin);
		SearchSettings.getInstance().setEnd(end);
	}

	/** The station screen with the station as the server sends it, as the map's info window opens it. */
	private static StationActivity stationScreen(String stationUid) {
		AppTestSupport.Answer answer = new AppTestSupport.Answer();
		// The station is fetched through the client, and Answer.await() returns the result intent,
		// whose "RESULT" extra holds the response.
		new HAL3Client().getStation(new GetStationRequest(stationUid), answer, new AccountManager().getCurrent());
		Station station = ((GetStationResponse) answer.await().getSerializableExtra("RESULT")).getStation();
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
				"de.fenvonia.flinkster.station.StationActivity").putExtra("station", station);
		// setup() takes the activity through create, start and resume, so its views and fragments
		// exist.
		return Robolectric.buildActivity(StationActivity.class, intent).setup().get();
	}

	/** The vehicle as the server sends it to the logged-in app. */
	private static Vehicle vehicle(String vehicleUid) {
		AppTestSupport.Answer answer = new AppTestSupport.Answer();
		new HAL3Client().getVehicle(new GetVehicleRequest(vehicleUid), answer, new AccountManager().getCurrent());
		return ((GetVehicleResponse) answer.await().getSerializableExtra("RESULT")).getVehicle();
	}

	/** The station screen's pages, in tab order. */
	private static List<Fragment> pages(StationActivity screen) {
		// Idling first lets the fragment transactions run; a fragment of neither tab type lands at
		// index 0, and a later fragment of the same type overwrites an earlier one.
		MainScreen.idle();
		Fragment[] pages = new Fragment[3];
		for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
			pages[page instanceof StationProposalsFragment ? PROPOSALS
					: page instanceof StationVehiclesFragment ? VEHICLES : 0] = page;
		}
		return Arrays.asList(pages);
	}

	/** Opens the tab and returns the vehicle's card there, once the tab lists it. */
	private static View card(final StationActivity screen, final int tab, final String vehicleName) {
		((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(tab).select();
		// A one-element array lets the anonymous condition hand the card out; if several cards
		// match, the last one wins.
		final View[] card = new View[1];
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// The tab's view is looked up again on each poll because cards may be added after
				// the tab opens.
				ViewGroup cards = (ViewGroup) pages(screen).get(tab).getView().findViewById(R.id.layout_cards);
				for (int i = 0; i < cards.getChildCount(); i++) {
					TextView name = (TextView) cards.getChildAt(i).findViewById(R.id.text_car_name);
					if (name != null && vehicleName.equals(name.getText().toString())) {
						card[0] = cards.getChildAt(i);
					}
				}
				return card[0] != null;
			}
		});
		return card[0];
	}

	/**
	 * Reads the card names once without waiting, so call it after card() has seen the tab filled;
	 * children without a name view are skipped.
	 */
	private static List<String> cardNames(StationActivity screen, int tab) {
		ViewGroup cards = (ViewGroup) pages(screen).get(tab).getView().findViewById(R.id.layout_cards);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < cards.getChildCount(); i++) {
			TextView name = (TextView) cards.getChildAt(i).findViewById(R.id.text_car_name);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	/** The intent a click on the view starts, or null. */
	private static Intent startedIntent(View view) {
		// The empty loop drains intents started earlier, so only this click's intent is returned.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the screens started before
		}
		view.performClick();
		MainScreen.idle();
		Intent next;
		do {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// the map behind asks for the location permission meanwhile
		} while (next != null && next.getComponent() == null);
		return next;
	}

	/** The screen a click on the view starts, or null. */
	private static Activity started(View view) {
		Intent intent = startedIntent(view);
		// A click that started nothing yields null instead of an activity.
		if (intent == null) {
			return null;
		}
		try {
			// The intent's class must be an Activity subclass; setup() takes it through its
			// start-up lifecycle.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Activity started(View card, int button) {
		return started(card.findViewById(button));
	}

	/** The quarter hours of the shown day that the timeline paints as occupied. */
	private static List<Integer> occupiedSlots(Activity screen) {
		return paintedSlots(screen, R.color.available_occupancy);
	}

	/** The quarter hours of the shown day that the timeline paints in that colour. */
	private static List<Integer> paintedSlots(Activity screen, int colour) {
		View timeline = screen.findViewById(R.id.timeline);
		// At 960 px width each of the day's 96 quarter hours is 10 px wide, which the slot
		// arithmetic below relies on.
		timeline.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		timeline.layout(0, 0, 960, 40);
		Canvas canvas = new Canvas(Bitmap.createBitmap(960, 40, Bitmap.Config.ARGB_8888));
		timeline.draw(canvas);
		// The canvas shadow records each rectangle drawn with its paint, in drawing order.
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		int painted = ContextCompat.getColor(screen, colour);
		List<Integer> slots = new ArrayList<Integer>();
		for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++) {
			RectPaintHistoryEvent rect = drawn.getDrawnRect(i);
			// A rectangle in the wanted colour covers slots from round(left/10) up to but not
			// including round(right/10), so one from 560 to 680 px gives slots 56 to 67;
			// rectangles of other colours add nothing.
			for (int slot = Math.round(rect.left / 10); rect.paint.getColor() == painted
					&& slot < Math.round(rect.right / 10); slot++) {
				slots.add(slot);
			}
		}
		return slots;
	}

	private static Calendar midnight(Calendar time) {
		// Works on a copy, so the caller's Calendar keeps its time.
		Calendar midnight = (Calendar) time.clone();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		return midnight;
	}
}
