/*
 * Checks what taps on the map's markers do, on the main activity opened at a deep-link location
 * after a login. A station tap adds its zone as a second outline, and a tap on empty map removes
 * it, even when the tap comes before the zone has arrived. Tapping a vehicle, station or other
 * place marker opens an info window whose text is checked. A tap on that window then starts the
 * booking, station or booking-detail screen with the object as an extra, or starts nothing. The
 * booking case books a vehicle through HAL3Client, posts a BookingChangedEvent on EventBus as the
 * booking screens do, and cancels the booking in a finally block.
 */
package de.fenvonia.flinkster.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import de.fenvonia.flinkster.api.events.BookingChangedEvent;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.flinkster.api.hal3.requests.BookMulticityRequest;
import de.fenvonia.flinkster.api.hal3.requests.CancelBookingRequest;
import de.fenvonia.flinkster.api.hal3.requests.PrefillBooking;
import de.fenvonia.flinkster.api.hal3.responses.BookCar2GoResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.multicity.R;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.AppTestSupport;
import testsupport.AppTestSupport.Answer;

/**
 * Taps on the map's markers: a station's zone, the info windows and the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp")
public class MapMarkerTest {

	/**
	 * The map the running test opened; closeMap closes it only when it is set.
	 */
	private MapScreen map;

	@Before
	public void startServers() {
		AppTestSupport.servers();
	}

	@After
	public void closeMap() {
		if (map != null) {
			map.close();
		}
	}

	@Test
	public void aStationTapDrawsItsZoneAndATapOnTheMapHidesIt() {
		map = MapScreen.openAt(52.5251, 13.3694);
		TextView station = map.awaitMarker("Berlin Hauptbahnhof");
		// One outline is already there before any tap, so the station's zone makes the count 2.
		awaitPolygons(1);

		station.performClick();

		awaitPolygons(2);
		map.tapMap();
		// Counted right after the tap, with no waiting: the zone goes at once.
		assertEquals(1, map.polygons());
	}

	@Test
	public void aTapOnTheMapBeforeTheZoneHasArrivedKeepsItHidden() {
		map = MapScreen.openAt(52.5251, 13.3694);
		TextView station = map.awaitMarker("Berlin Hauptbahnhof");
		awaitPolygons(1);

		station.performClick();
		// This tap comes while the station's answer is still underway.
		map.tapMap();

		// the station and its zone arrive after the tap
		AppTestSupport.settle();
		// The zone that arrives after the tap must not be drawn, so only the one outline remains.
		assertEquals(1, map.polygons());
	}

	@Test
	public void aVehiclesInfoWindowOpensItsBooking() {
		map = MapScreen.openAt(52.5251, 13.3694);

		// A vehicle marker is titled with its model, and its info window shows the license plate.
		map.awaitMarker("Citroën C4").performClick();

		assertTrue(MapScreen.shows(map.infoWindow(), "B-MC 3003"));
		map.infoWindow().performClick();
		// Robolectric records started activities instead of running them, so the next screen's
		// intent is read from the shadow.
		Intent next = shadowOf(map.activity).getNextStartedActivity();
		assertEquals("de.fenvonia.flinkster.booking.ConfirmMulticityBookingActivity",
				next.getComponent().getClassName());
		// The proposal for the tapped vehicle travels under the extra "multicityBookProposal".
		MulticityRawProposal proposal = (MulticityRawProposal) next.getSerializableExtra("multicityBookProposal");
		assertEquals("B-MC 3003", proposal.getValue().getMulticityVehicle().getLicense());
		// Opening the booking screen closes the info window.
		assertNull(map.infoWindow());
	}

	@Test
	public void aStationsInfoWindowShowsItsVehiclesAndOpensTheStation() {
		map = MapScreen.openAt(52.5251, 13.3694);
		final TextView station = map.awaitMarker("Berlin Hauptbahnhof");
		station.performClick();

		// The matched icon shows that the station's vehicles have loaded, which the availability
		// text depends on.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return MapScreen.icon(station) == R.drawable.marker_station_matched;
			}
		});
		TextView availability = (TextView) map.infoWindow().findViewById(R.id.info_text);
		// Accepts the singular or plural form, e.g. "1 Fahrzeug frei" or "3 Fahrzeuge frei".
		assertTrue(availability.getText().toString().matches("\\d+ Fahrzeuge? frei"));
		map.infoWindow().performClick();

		Intent next = shadowOf(map.activity).getNextStartedActivity();
		assertEquals("de.fenvonia.flinkster.station.StationActivity", next.getComponent().getClassName());
		assertEquals("101", ((Station) next.getSerializableExtra("station")).getUid());
	}

	@Test
	public void gasRegistrationAndChargingStationsShowTheirInfoWindows() {
		map = MapScreen.openAt(52.5251, 13.3694);

		// Each marker's window must show its title; the charging point's window shows its address
		// and its free places instead.
		map.awaitMarker("DKV Invalidenstraße").performClick();
		assertTrue(MapScreen.shows(map.infoWindow(), "DKV Invalidenstraße"));
		map.awaitMarker("Multicity Kundencenter Friedrichstraße").performClick();
		assertTrue(MapScreen.shows(map.infoWindow(), "Multicity Kundencenter Friedrichstraße"));
		map.awaitMarker("Ladesäule Potsdamer Platz").performClick();
		assertTrue(MapScreen.shows(map.infoWindow(), "Potsdamer Platz 1, 10785 Berlin"));
		assertTrue(MapScreen.shows(map.infoWindow(), "2 von 4 Ladeplätzen frei"));
		map.awaitMarker("Total Friedrichstraße").performClick();
		assertTrue(MapScreen.shows(map.infoWindow(), "Total Friedrichstraße"));

		map.infoWindow().performClick();
		// The last info window starts no screen.
		assertNull(shadowOf(map.activity).getNextStartedActivity());
	}

	@Test
	public void aMulticityBookingMadeShowsOnTheMapAndItsInfoWindowOpensIt() {
		// Counts booking list requests before the map opens; a higher count later means the map
		// has made its own request.
		final int bookingLists = MapScreen.requests("Api.listBookingsByCustomer");
		map = MapScreen.openAt(52.5251, 13.3694);
		map.awaitMarker("Citroën C4");
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return MapScreen.requests("Api.listBookingsByCustomer") > bookingLists;
			}
		});
		// Lets the map's first booking answer be handled before the booking exists.
		MapScreen.settle();
		Account account = map.fragment().accountManager.getCurrent();
		PrefillBooking prefill = new PrefillBooking();
		prefill.setMembershipCardUID("1");
		Answer booked = new Answer();
		// Books vehicle "3003" directly through HAL3Client rather than through the screens, using
		// the map's current account.
		new HAL3Client().bookCar2Go(new BookMulticityRequest("3003", prefill), booked, account);
		// Answer.await gives the callback's intent, whose "RESULT" extra holds the response.
		Booking booking = ((BookCar2GoResponse) booked.await().getSerializableExtra("RESULT")).getBooking();
		// The finally block cancels the booking even when an assertion fails, so the vehicle is
		// not left booked.
		try {
			// as the booking screens tell when they have changed a booking
			EventBus.getDefault().post(new BookingChangedEvent());

			// A booked vehicle shows under its license plate rather than its model.
			TextView marker = map.awaitMarker("B-MC 3003");
			assertEquals(R.drawable.marker_mc_booked, MapScreen.icon(marker));
			marker.performClick();
			assertTrue(MapScreen.shows(map.infoWindow(), map.activity.getString(R.string.map_info_booking)));
			map.infoWindow().performClick();
			Intent next = shadowOf(map.activity).getNextStartedActivity();
			assertEquals("de.fenvonia.flinkster.booking.BookingDetailActivity", next.getComponent().getClassName());
			assertEquals(booking.getUid(), ((Booking) next.getSerializableExtra("booking")).getUid());
		} finally {
			Answer cancelled = new Answer();
			new HAL3Client().cancelBooking(new CancelBookingRequest(booking), cancelled, account);
			cancelled.await();
		}
	}

	/**
	 * Waits until exactly count outlines are on the map, not merely at least count.
	 */
	private void awaitPolygons(final int count) {
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return map.polygons() == count;
			}
		});
	}
}
