/*
 * Tests the Multicity confirmation as a user reaches it. openedFromTheMap logs in (or stays in
 * try-out mode when the credentials are null), taps a C-Zero marker and its info window on a map
 * opened at fixed coordinates, and builds the confirmation from the intent the map started. It
 * keeps the map, the confirmation and the vehicle from the "multicityBookProposal" extra in
 * fields. Each test calls it, and closeMap relies on that, since map is only set there. Tests that
 * book cancel their booking so the vehicle stays free, and the @Config qualifier gives the screen
 * a fixed 800 by 600 dp size.
 */
package de.fenvonia.flinkster.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.JsonNode;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityVehicle;
import de.fenvonia.flinkster.api.hal3.requests.BookMulticityRequest;
import de.fenvonia.flinkster.api.hal3.requests.PrefillBooking;
import de.fenvonia.flinkster.api.hal3.responses.BookCar2GoResponse;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.auth.LoginActivity;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.main.MapScreen;
import de.fenvonia.flinkster.station.MulticityVehicleActivity;
import de.fenvonia.multicity.MultiCityActivity;
import de.fenvonia.multicity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServers;
import testsupport.AppTestSupport;
import testsupport.AppTestSupport.Answer;

/**
 * The Multicity confirmation as a free C-Zero's info window on the map opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp")
public class MulticityBookingTest {

	private StandInServers servers;
	private MapScreen map;
	private ConfirmMulticityBookingActivity confirm;
	private MulticityVehicle vehicle;

	@Before
	public void startServers() {
		servers = AppTestSupport.servers();
	}

	@After
	public void closeMap() {
		// Runs after each test; map is null unless openedFromTheMap ran.
		map.close();
	}

	@Test
	public void aBookingWithTheSecondCardIsHeldByTheServerAndTheBookingListOpens() {
		// Customer 100300 has more than one card, which makes the card spinner appear.
		openedFromTheMap("100300", "sommer");
		FreeFloatBookings.answerTripPurpose(confirm);
		View screen = confirm.getWindow().getDecorView();
		assertTrue(MapScreen.shows(screen, "Citroën C-Zero"));
		assertTrue(MapScreen.shows(screen, vehicle.getLicense()));
		assertTrue(MapScreen.shows(screen, "0.29 € / Minute"));
		Spinner cards = (Spinner) confirm.findViewById(R.id.spinner_cards);
		assertTrue(cards.isShown());
		// Picks the second card; the held booking below records it as card "3".
		cards.setSelection(1);

		confirm.findViewById(R.id.button_book).performClick();

		Intent next = FreeFloatBookings.awaitStarted(confirm);
		assertEquals(MultiCityActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(R.id.nav_item_bookings, next.getIntExtra(IntentKeys.MAIN_SECTION.name(), 0));
		// Found by the vehicle's UID among the customer's open bookings, then cancelled before its
		// stored record is checked.
		Booking booking = FreeFloatBookings.openBookingOf(vehicle.getUid());
		FreeFloatBookings.cancel(booking);
		JsonNode held = servers.hal3.booking(booking.getUid());
		assertEquals("3", held.path("card").asText());
		assertEquals("business", held.path("prefill").path("bookingInfoEntry").path(0).path("value").asText());
	}

	@Test
	public void aRefusalOfTheServerShowsItsError() {
		openedFromTheMap("100200", "geheim");
		FreeFloatBookings.answerTripPurpose(confirm);
		// meanwhile the vehicle is booked elsewhere
		PrefillBooking prefill = new PrefillBooking();
		// Books with card "1" directly through HAL3Client under the same current account, taking
		// the vehicle before the screen's own booking is sent.
		prefill.setMembershipCardUID("1");
		Answer taken = new Answer();
		new HAL3Client().bookCar2Go(new BookMulticityRequest(vehicle.getUid(), prefill), taken,
				new AccountManager().getCurrent());
		// Kept so the finally block can cancel it.
		Booking other = ((BookCar2GoResponse) taken.await().getSerializableExtra("RESULT")).getBooking();
		// The finally block frees the vehicle even when the error never appears and the wait or
		// assertion fails.
		try {
			confirm.findViewById(R.id.button_book).performClick();

			// The refusal must surface as the error_8 text on the confirmation screen.
			FreeFloatBookings.awaitShown(confirm, confirm.getString(R.string.error_8));
		} finally {
			FreeFloatBookings.cancel(other);
		}
	}

	@Test
	public void triedOutTheBookingAsksForALoginAndThenBooks() {
		// Null credentials leave the app in try-out mode, so booking first needs a login.
		openedFromTheMap(null, null);

		confirm.findViewById(R.id.button_book).performClick();

		Intent toLogin = shadowOf(confirm).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		MapScreen.logIn(login, "100200", "geheim");
		// Handing the login's result back to the confirmation lets it go on and book without
		// another tap.
		shadowOf(confirm).receiveResult(toLogin, shadowOf(login).getResultCode(),
				shadowOf(login).getResultIntent());
		assertEquals(MultiCityActivity.class.getName(),
				FreeFloatBookings.awaitStarted(confirm).getComponent().getClassName());
		Booking booking = FreeFloatBookings.openBookingOf(vehicle.getUid());
		FreeFloatBookings.cancel(booking);
		// No card was chosen, so the booking holds card "1".
		assertEquals("1", servers.hal3.booking(booking.getUid()).path("card").asText());
	}

	@Test
	public void vehicleDetailsOpenWithTheVehicleTheServerReturned() {
		openedFromTheMap("100200", "geheim");

		confirm.findViewById(R.id.button_vehicle_details).performClick();

		// The details screen gets the vehicle as the server returned it, not the proposal's
		// vehicle.
		Intent details = FreeFloatBookings.awaitStarted(confirm);
		assertEquals(MulticityVehicleActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(vehicle.getUid(), ((Vehicle) details.getSerializableExtra("vehicle")).getVehicleUID());
		// what only the server's vehicle knows: its colour and fuel
		View screen = Robolectric.buildActivity(MulticityVehicleActivity.class, details).setup().get()
				.getWindow().getDecorView();
		// Colour and fuel come only from the server's vehicle, so seeing them proves the screen
		// got that object.
		assertTrue(MapScreen.shows(screen, "weiß"));
		assertTrue(MapScreen.shows(screen, "Strom"));
	}

	/** Logs the customer in (or tries the app out), taps a C-Zero on the map and its info window. */
	private void openedFromTheMap(String customerNr, String password) {
		map = MapScreen.open(MapScreen.atLocation(MapScreen.loggedInMainIntent(customerNr, password),
				52.5251, 13.3694));
		map.awaitMarker("Citroën C-Zero").performClick();
		map.infoWindow().performClick();
		// The map starts the confirmation, but Robolectric does not run it, so the test builds the
		// activity from the same intent.
		Intent intent = FreeFloatBookings.awaitStarted(map.activity);
		vehicle = ((MulticityRawProposal) intent.getSerializableExtra("multicityBookProposal")).getValue()
				.getMulticityVehicle();
		confirm = Robolectric.buildActivity(ConfirmMulticityBookingActivity.class, intent).setup().get();
	}
}
