package de.fenvonia.flinkster.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.model.booking.Car2GoProposal;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.main.MapScreen;
import de.fenvonia.flinkster.main.WebActivity;
import de.fenvonia.multicity.MultiCityActivity;
import de.fenvonia.multicity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;
import testsupport.AppTestSupport;

/**
 * The car2go confirmation, which nothing in the app starts any more, started by its intent with a
 * proposal of the free-floating C-Zero HH-MC 3101 after customer 100200 has logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class Car2GoBookingTest {

	/**
	 * The proposal the screen shows: vehicle 3101 with plate HH-MC 3101 and a time cost amount of
	 * 29 EUR, which the first test expects to see rendered as 0.29 € / Minute.
	 */
	private static final String PROPOSAL = "{\"vehicle\": {\"vehicleUID\": \"3101\", \"rentalObjectID\": \"MC-3101\","
			+ " \"brand\": \"Citroën\", \"model\": \"C-Zero\", \"licensePlate\": \"HH-MC 3101\", \"showType\": \"vehicle\"},"
			+ " \"provider\": \"car2go\", \"prices\": {\"timeCost\": {\"amount\": 29, \"currency\": \"EUR\"}}}";

	private StandInServers servers;
	private ConfirmCar2GoBookingActivity confirm;

	@Before
	public void openConfirmation() throws Exception {
		servers = AppTestSupport.servers();
		MapScreen.loggedInMainIntent();
		JsonParser parser = new JsonFactory().createParser(PROPOSAL);
		// Moves the parser onto the opening brace of the object before parse reads it.
		parser.nextToken();
		Car2GoProposal proposal = new Car2GoProposal();
		proposal.parse(parser);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmCar2GoBookingActivity.class)
				.putExtra("bookProposal", proposal);
		confirm = Robolectric.buildActivity(ConfirmCar2GoBookingActivity.class, intent).setup().get();
		// Runs in setup, so each test reaches the book button with the trip purpose already set.
		FreeFloatBookings.answerTripPurpose(confirm);
	}

	@Test
	public void withTheTermsAcceptedTheVehicleIsReservedAndTheBookingListOpens() {
		assertTrue(MapScreen.shows(confirm.getWindow().getDecorView(), "HH-MC 3101"));
		assertTrue(MapScreen.shows(confirm.getWindow().getDecorView(), "0.29 € / Minute"));

		// The second test leaves this box unticked and gets the confirm prompt instead of a
		// booking, so this click is what lets the booking go through.
		confirm.findViewById(R.id.check_show_remark).performClick();
		confirm.findViewById(R.id.button_book).performClick();

		Intent next = FreeFloatBookings.awaitStarted(confirm);
		assertEquals(MultiCityActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(R.id.nav_item_bookings, next.getIntExtra(IntentKeys.MAIN_SECTION.name(), 0));
		Booking booking = FreeFloatBookings.openBookingOf("3101");
		FreeFloatBookings.cancel(booking);
		JsonNode held = servers.hal3.booking(booking.getUid());
		assertEquals("1", held.path("card").asText());
		// The trip purpose picked in setup (option 2) arrives at the backend as the value
		// "business" of the first booking info entry.
		assertEquals("business", held.path("prefill").path("bookingInfoEntry").path(0).path("value").asText());
	}

	@Test
	public void withoutTheTermsAcceptedItAsksForThemAndBooksNothing() {
		// Counts the bookVehicle requests made so far, so the check below sees only requests this
		// click caused.
		int bookings = MapScreen.requests("Api.bookVehicle");

		confirm.findViewById(R.id.button_book).performClick();

		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(MapScreen.shows(prompt.getWindow().getDecorView(),
				confirm.getString(R.string.book_confirm_prompt)));
		// Lets pending work run, so a booking request sent after the prompt would show up in the
		// count.
		MapScreen.settle();
		assertEquals(bookings, MapScreen.requests("Api.bookVehicle"));
		assertNull(shadowOf(confirm).getNextStartedActivity());
	}

	@Test
	public void theInfoPageOpensItsUrlAndTheTermsLinkTheTerms() {
		confirm.findViewById(R.id.layout_info).performClick();

		Intent info = shadowOf(confirm).getNextStartedActivity();
		// The info tap starts a WebActivity, which is built here so its WebView can be asked for
		// the URL it loaded.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, info).setup().get();
		assertEquals(confirm.getString(R.string.url_c2g_info),
				shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

		confirm.findViewById(R.id.layout_terms).performClick();

		// Unlike the info page, the terms open as a plain ACTION_VIEW intent carrying the terms
		// URL.
		Intent terms = shadowOf(confirm).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		assertEquals(confirm.getString(R.string.url_terms), terms.getDataString());
	}
}
