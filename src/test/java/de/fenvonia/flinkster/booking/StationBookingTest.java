package de.fenvonia.flinkster.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.api.hal3.requests.BookVehicleRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingProposalsRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetStationRequest;
import de.fenvonia.flinkster.api.hal3.requests.PrefillBooking;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingProposalsResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetStationResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.auth.LoginActivity;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.station.StationActivity;
import de.fenvonia.flinkster.station.StationProposalsFragment;
import de.fenvonia.flinkster.station.StationVehiclesFragment;
import de.fenvonia.multicity.MultiCityActivity;
import de.fenvonia.multicity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import standin.StandInServers;
import testsupport.AppTestSupport;

/**
 * Booking a station vehicle: the timeframe screen as a station's "book" opens it, the check of
 * availability, the confirm screen and its booking, and the deep link. Each test books on a day
 * of its own, so the bookings of one do not take the vehicle of another; bookings are made by
 * customer 100700, whose bookings no other test looks at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StationBookingTest.PlaceGeocoder.class)
public class StationBookingTest {

	private StandInServers servers;

	@Before
	public void startServers() {
		servers = AppTestSupport.servers();
		// the search time as at a new start of the app (the settings are kept in a static field)
		SearchSettings.getInstance().resetStartTime();
	}

	@Test
	public void withoutLoginTheCheckLogsInFirstAndTheFreeVehicleOpensItsConfirmation() {
		// The station fetch in bookFromStation runs under whatever account is current, so logging
		// in first sets that account.
		logIn("100200", "geheim");
		// days 3 moves begin and end three days ahead, which daysFromToday checks below.
		ProposalTimeframeActivity screen = bookFromStation("101", "VW up!", 3);
		// the customer has logged out meanwhile: the try-out account is the current one
		screen.accountManager.logout();

		// Runs the availability check; with only the try-out account current, it opens the login
		// screen for a result.
		shadowOf(screen).clickMenuItem(R.id.menu_ok);
		// Taking the for-result start also removes the same intent from the list of started
		// screens.
		IntentForResult toLogin = startedForResult(screen);
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
		logIn(login, "100200", "geheim");
		// Handing the login result back lets the check go on and open the confirm screen.
		shadowOf(screen).receiveResult(toLogin.intent, shadowOf(login).getResultCode(),
				shadowOf(login).getResultIntent());
		ConfirmBookingActivity confirm = confirmationOpenedBy(screen);

		View content = content(confirm);
		assertEquals("VW up!", text(content, R.id.text_vehicle_name));
		assertEquals("B-FL 2001", text(content, R.id.text_vehicle_license));
		BookingProposal proposal = (BookingProposal) confirm.getIntent().getSerializableExtra("bookProposal");
		// The rate is the time cost amount divided by 100 and formatted with format_amount and
		// "€"; an amount of 29 is passed as 0.29.
		assertEquals(String.format(confirm.getString(R.string.format_amount),
				proposal.getBooking().getCostsAndFees().getTimeCost().getAmount() / 100f, "€"),
				text(content, R.id.text_vehicle_rate));
		assertEquals(3, daysFromToday(proposal.getBooking().begin()));
		// The begin time appears in HH:mm in the default locale.
		assertEquals(new java.text.SimpleDateFormat("HH:mm", Locale.getDefault())
				.format(proposal.getBooking().begin().getTime()), text(content, R.id.text_begin_time));
		// the questions of the proposal
		assertEquals(3, ((ViewGroup) confirm.findViewById(R.id.book_info_list)).getChildCount());
	}

	@Test
	public void aVehicleBookedInTheTimeframeIsNotAvailable() {
		logIn("100200", "geheim");
		// the Crafter at Ostbahnhof is booked from an hour ago for four hours
		ProposalTimeframeActivity screen = bookFromStation("102", "VW Crafter", 0);

		shadowOf(screen).clickMenuItem(R.id.menu_ok);

		// The check must fail on screen, and nothing may start afterwards.
		waitUntilShown(screen, screen.getString(R.string.check_availability_failed));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void bookingSendsCardAnswersAndRemarkAndOpensTheBookingList() {
		// Customer 100700 books here, so these bookings do not disturb tests that look at other
		// customers.
		logIn("100700", "fruehling");
		ConfirmBookingActivity confirm = confirmationOpenedBy(checked(bookFromStation("101", "VW up!", 4)));

		Spinner cards = (Spinner) confirm.findViewById(R.id.spinner_cards);
		assertEquals(2, cards.getCount());
		// The second of the two cards is sent as membership card "7".
		cards.setSelection(1);
		answer(confirm, "Fahrtzweck", "Dienstlich");
		answer(confirm, "Kostenstelle", "KST 4711");
		((EditText) confirm.findViewById(R.id.text_book_remark)).setText("Umzug");
		// Ticking this box sends showBookingTextInInvoice true together with the remark "Umzug".
		confirm.findViewById(R.id.check_show_remark).performClick();
		confirm.findViewById(R.id.button_book).performClick();

		Intent list = awaitStarted(confirm);
		assertEquals(MultiCityActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(R.id.nav_item_bookings, list.getIntExtra(IntentKeys.MAIN_SECTION.name(), 0));
		JsonNode booking = newestBooking();
		assertEquals("2001", booking.path("vehicle").asText());
		assertEquals("7", booking.path("card").asText());
		// begin comes back as epoch millis and is turned into a Calendar before it is compared by
		// day.
		assertEquals(4, daysFromToday(millis(booking.path("begin").asLong())));
		JsonNode prefill = booking.path("prefill");
		assertEquals("7", prefill.path("membershipCardUID").asText());
		assertEquals("Umzug", prefill.path("bookingText").asText());
		assertTrue(prefill.path("showBookingTextInInvoice").asBoolean());
		// Question "31" holds the cost centre typed, and "32" holds the trip purpose, whose label
		// "Dienstlich" is sent as "business".
		assertEquals("KST 4711", answerTo("31", prefill));
		assertEquals("business", answerTo("32", prefill));
	}

	@Test
	public void theAnswersGivenAreKeptWhenTheScreenIsRecreated() {
		logIn("100200", "geheim");
		// The controller is kept, rather than only the activity, so that the screen can be
		// recreated below.
		ActivityController<ConfirmBookingActivity> controller = Robolectric.buildActivity(
				ConfirmBookingActivity.class, awaitStarted(checked(bookFromStation("101", "VW up!", 10)))).setup();
		answer(controller.get(), "Kostenstelle", "KST 4711");
		answer(controller.get(), "Fahrtzweck", "Dienstlich");

		// the screen is turned
		ConfirmBookingActivity confirm = controller.recreate().get();
		// Runs pending main-thread work, so restored answers are in the views before they are
		// read.
		idle();

		assertEquals("KST 4711", valueOf(confirm, "Kostenstelle").getText().toString());
		// A spinner answer is kept as the selected item, not just as typed text.
		assertEquals("Dienstlich", ((Spinner) answerView(confirm, "Fahrtzweck")).getSelectedItem());
	}

	@Test
	public void aMandatoryQuestionLeftOpenBlocksTheBooking() {
		logIn("100200", "geheim");
		ConfirmBookingActivity confirm = confirmationOpenedBy(checked(bookFromStation("101", "VW Golf", 5)));
		// Only requests counted after this point can come from the tap below.
		int bookingsBefore = bookRequests();

		// Fahrtzweck, a mandatory question, is left open.
		answer(confirm, "Kostenstelle", "KST 1");
		confirm.findViewById(R.id.button_book).performClick();

		waitUntilShown(confirm, confirm.getString(R.string.booking_info_required));
		assertEquals(bookingsBefore, bookRequests());
		// The screen stays open so the customer can answer.
		assertFalse(confirm.isFinishing());
	}

	@Test
	public void thePlaceQuestionShowsTheSearchedAddressAndTakesThePickedPlace() {
		logIn("100200", "geheim");
		// the map's search was at Pariser Platz
		SearchSettings.getInstance().searchLocation(new LatLng(52.5163, 13.3777));
		// The place question is filled by a reverse lookup of the search location, not typed.
		final ConfirmBookingActivity confirm = confirmationOpenedBy(checked(bookFromStation("101", "VW Golf", 6)));
		final TextView place = valueOf(confirm, "Fahrtziel");
		// The reverse lookup is asynchronous; only the start of the address is checked.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return place.getText().toString().startsWith("Pariser Platz 1");
			}
		});

		// The tap opens the place search for a result.
		place.performClick();
		IntentForResult search = startedForResult(confirm);
		PlaceAutocompleteActivity places = Robolectric.buildActivity(PlaceAutocompleteActivity.class,
				search.intent).setup().get();
		// In the search screen's content, the first child is a form whose child 0 is the text
		// field and child 1 the view that starts the search.
		LinearLayout form = (LinearLayout) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("Invalidenstraße 50");
		form.getChildAt(1).performClick();
		// Lets the geocoder callback and the place search's result arrive before that result is
		// read.
		idle();
		shadowOf(confirm).receiveResult(search.intent, shadowOf(places).getResultCode(),
				shadowOf(places).getResultIntent());

		// The full address from geocoder-data.json replaces the searched one.
		assertEquals("Invalidenstraße 50, 10557 Berlin, Deutschland", place.getText().toString());
	}

	@Test
	public void switchingTheAccountChecksTheVehicleAgainUnderTheOther() {
		logIn("100200", "geheim");
		// 100300 logs in last, so it is current when the screen opens.
		logIn("100300", "sommer");
		ConfirmBookingActivity confirm = confirmationOpenedBy(checked(bookFromStation("101", "VW up!", 7)));
		final Spinner cards = (Spinner) confirm.findViewById(R.id.spinner_cards);
		// 100300 has two cards; after the switch to 100200, one card is expected.
		assertEquals(2, cards.getCount());
		assertEquals("Kundennr. 100300", text(content(confirm), R.id.select_account_button_text));

		confirm.findViewById(R.id.select_account_button).performClick();
		IntentForResult toPicker = startedForResult(confirm);
		SelectAccountActivity picker = Robolectric.buildActivity(SelectAccountActivity.class, toPicker.intent)
				.setup().get();
		ListView accounts = (ListView) picker.findViewById(R.id.account_list);
		// The picker's order is not fixed, so 100200's position is looked up first and then
		// checked.
		int other = "Kundennr. 100200".equals(accounts.getItemAtPosition(0)) ? 0 : 1;
		assertEquals("Kundennr. 100200", accounts.getItemAtPosition(other));
		accounts.performItemClick(accounts.getChildAt(other), other, other);
		shadowOf(confirm).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());

		// Waits until the proposals have been loaded again under the other account and its single
		// card shows.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return cards.getCount() == 1;
			}
		});
		assertEquals("Kundennr. 100200", text(content(confirm), R.id.select_account_button_text));
		Account current = new AccountManager().getCurrent();
		assertEquals("100200", current.getCustomerNr());
		// The last listBookingProposals request carried 100200's auth key, so the check really ran
		// again as that account.
		assertEquals(current.getAuthKey(), servers.hal3.lastRequest("Api.listBookingProposals").path("authKey").asText());
	}

	@Test
	public void aFailedBookingShowsTheServersError() {
		logIn("100700", "fruehling");
		// Station 102's Crafter on day 8, booked by 100700.
		ConfirmBookingActivity confirm = confirmationOpenedBy(checked(bookFromStation("102", "VW Crafter", 8)));
		answer(confirm, "Fahrtzweck", "Privat");
		// meanwhile another customer books the Crafter at that time
		bookElsewhere((BookingProposal) confirm.getIntent().getSerializableExtra("bookProposal"));

		confirm.findViewById(R.id.button_book).performClick();

		// error_8 is taken from the API module's resources.
		waitUntilShown(confirm, confirm.getString(de.fenvonia.flinkster.api.R.string.error_8));
		assertNull(shadowOf(confirm).getNextStartedActivity());
	}

	@Test
	public void aDeepLinkWithALocationOpensTheMapThere() {
		logIn("100200", "geheim");
		// A link with only a location and no vehicle sends the app to the map instead of a
		// booking.
		ProposalTimeframeActivity link = deepLink("flinkster://book?partner=zeitung&lat=52.5103&lng=13.4348");

		Intent main = shadowOf(link).getNextStartedActivity();
		assertEquals(MultiCityActivity.class.getName(), main.getComponent().getClassName());
		// The timeframe screen closes itself after handing the link on.
		assertTrue(link.isFinishing());
		MultiCityActivity map = Robolectric.buildActivity(MultiCityActivity.class, main).setup().get();
		idle();
		// The map section's fragment is tagged "section." followed by the nav item id.
		Fragment section = map.getSupportFragmentManager().findFragmentByTag("section." + R.id.nav_item_map);
		final GoogleMap[] shown = new GoogleMap[1];
		((MapView) section.getView()).getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				shown[0] = googleMap;
			}
		});
		// The camera moves asynchronously, so the test waits until the latitude matches within
		// 1e-9 before it checks the longitude.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return shown[0] != null && Math.abs(shown[0].getCameraPosition().target.latitude - 52.5103) < 1e-9;
			}
		});
		assertEquals(13.4348, shown[0].getCameraPosition().target.longitude, 1e-9);
	}

	@Test
	public void aDeepLinkToAVehicleChecksItForTheLinksTimeAndOpensItsConfirmation() {
		logIn("100200", "geheim");
		// The link's begin is day 9 at exactly 10:00:00.000, so the proposal's millis can be
		// compared exactly.
		Calendar begin = day(9);
		begin.set(Calendar.HOUR_OF_DAY, 10);
		begin.set(Calendar.MINUTE, 0);
		begin.set(Calendar.SECOND, 0);
		begin.set(Calendar.MILLISECOND, 0);
		// The end is a copy of begin moved two hours on, so it falls at 12:00 on the same day.
		Calendar end = (Calendar) begin.clone();
		end.add(Calendar.HOUR_OF_DAY, 2);

		ProposalTimeframeActivity link = deepLink("flinkster://book?rentalObjectId=FL-2002&begin="
				+ Uri.encode(DateUtils.toISO8601(begin)) + "#end=" + Uri.encode(DateUtils.toISO8601(end))
				+ "&lat=52.5251&lng=13.3694");
		ConfirmBookingActivity confirm = confirmationOpenedBy(link);

		BookingProposal proposal = (BookingProposal) confirm.getIntent().getSerializableExtra("bookProposal");
		// rentalObjectId FL-2002 gives the vehicle with UID "2002".
		assertEquals("2002", proposal.getVehicle().getVehicleUID());
		assertEquals(begin.getTimeInMillis(), proposal.getBooking().begin().getTimeInMillis());
		assertEquals(end.getTimeInMillis(), proposal.getBooking().end().getTimeInMillis());
		assertEquals("VW Golf", text(content(confirm), R.id.text_vehicle_name));
	}

	/**
	 * The place search's geocoder: finds the stand-in geocoder's addresses that contain the typed
	 * text (the framework Geocoder has no backend under Robolectric). Reverse lookups go on to the
	 * app's web geocoder.
	 */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {

		@Implementation
		protected static boolean isPresent() {
			// Every call returns false while this shadow is installed.
			return false;
		}

		@Implementation
		protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener)
				throws Exception {
			List<Address> found = new ArrayList<Address>();
			// The data file is read again on every call, from the directory named by the
			// "standin.data" system property, defaulting to stubs/servers.
			JsonNode data = new ObjectMapper().readTree(new File(System.getProperty("standin.data",
					"stubs/servers"), "geocoder-data.json"));
			for (JsonNode entry : data.path("addresses")) {
				String line = entry.path("formatted_address").asText();
				// The match is a plain substring of the formatted address, and no more than
				// maxResults addresses are kept; with maxResults 1 and two matches, only the first
				// in file order is returned.
				if (line.contains(name) && found.size() < maxResults) {
					Address address = new Address(Locale.GERMANY);
					address.setAddressLine(0, line);
					address.setLatitude(entry.path("lat").asDouble());
					address.setLongitude(entry.path("lng").asDouble());
					found.add(address);
				}
			}
			// The listener is called on the calling thread, with an empty list when nothing
			// matches.
			listener.onGeocode(found);
		}
	}

	/**
	 * The timeframe screen as "book" on the vehicle's card in the station screen's vehicle tab
	 * opens it, with begin and end moved to the day that many days from today.
	 */
	private static ProposalTimeframeActivity bookFromStation(String stationUid, final String vehicleName,
			int days) {
		AppTestSupport.Answer answer = new AppTestSupport.Answer();
		// The station is fetched through the API with the current account and waited for, then
		// handed to the station screen as its extra.
		new HAL3Client().getStation(new GetStationRequest(stationUid), answer, new AccountManager().getCurrent());
		Station station = ((GetStationResponse) answer.await().getSerializableExtra("RESULT")).getStation();
		StationActivity stationScreen = Robolectric.buildActivity(StationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StationActivity.class).putExtra("station", station))
				.setup().get();
		((TabLayout) stationScreen.findViewById(R.id.tabs)).getTabAt(1).select();
		// Lets the tab switch add its fragment before the fragments are searched.
		idle();
		ViewGroup vehicles = null;
		for (Fragment tab : stationScreen.getSupportFragmentManager().getFragments()) {
			// Keeps the vehicles tab and skips any StationProposalsFragment; if several fragments
			// match, the last one wins.
			if (tab instanceof StationVehiclesFragment && !(tab instanceof StationProposalsFragment)) {
				vehicles = (ViewGroup) tab.getView().findViewById(R.id.layout_cards);
			}
		}
		final ViewGroup cards = vehicles;
		final View[] card = new View[1];
		// The cards load asynchronously, so the wait lasts until a card named vehicleName exists;
		// with several such cards, the last one is used.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				for (int i = 0; i < cards.getChildCount(); i++) {
					TextView carName = (TextView) cards.getChildAt(i).findViewById(R.id.text_car_name);
					if (carName != null && vehicleName.equals(carName.getText().toString())) {
						card[0] = cards.getChildAt(i);
					}
				}
				return card[0] != null;
			}
		});
		card[0].findViewById(R.id.button_book).performClick();
		// The station screen's next started intent is the timeframe screen, which the test builds
		// itself.
		ProposalTimeframeActivity screen = Robolectric.buildActivity(ProposalTimeframeActivity.class,
				shadowOf(stationScreen).getNextStartedActivity()).setup().get();
		// days 0 leaves the timeframe's default begin and end as they are.
		if (days > 0) {
			// The end moves first; if begin moved first to a later day, it would for a moment lie
			// after an end that is still today.
			pickDay(screen, R.id.button_end_date, day(days));
			pickDay(screen, R.id.button_begin_date, day(days));
		}
		return screen;
	}

	/** Taps the day in the date picker the button opens. */
	private static void pickDay(Activity screen, int button, Calendar day) {
		screen.findViewById(button).performClick();
		// Lets the picker dialog fragment be added before it is looked up by its tag.
		idle();
		DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("Datepickerdialog");
		// Calendar's month is zero-based, as the picker's callback takes it, so the values pass
		// unchanged.
		picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getDialog().getWindow().getDecorView().findViewById(R.id.mdtp_ok).performClick();
		// Lets the OK tap reach the screen before the next step.
		idle();
	}

	private static ProposalTimeframeActivity checked(ProposalTimeframeActivity screen) {
		// Runs the availability check and returns the same screen, so calls chain into
		// confirmationOpenedBy.
		shadowOf(screen).clickMenuItem(R.id.menu_ok);
		return screen;
	}

	private static ProposalTimeframeActivity deepLink(String uri) {
		// ACTION_VIEW with CATEGORY_BROWSABLE is how a browser sends such a link.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
		// the manifest sends the link to the timeframe screen
		assertEquals(ProposalTimeframeActivity.class.getName(), RuntimeEnvironment.getApplication()
				.getPackageManager().resolveActivity(view, 0).activityInfo.name);
		// After the manifest route is checked, the intent is made explicit so it names the
		// activity built below.
		view.setClassName(RuntimeEnvironment.getApplication(), ProposalTimeframeActivity.class.getName());
		return Robolectric.buildActivity(ProposalTimeframeActivity.class, view).setup().get();
	}

	/** Waits for the confirm screen the availability check opens, and shows it. */
	private static ConfirmBookingActivity confirmationOpenedBy(Activity screen) {
		Intent confirm = awaitStarted(screen);
		// Fails at once if the check started some other screen.
		assertEquals(ConfirmBookingActivity.class.getName(), confirm.getComponent().getClassName());
		return Robolectric.buildActivity(ConfirmBookingActivity.class, confirm).setup().get();
	}

	/** The screen the activity has started for a result (it is also among those started). */
	private static IntentForResult startedForResult(Activity activity) {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Robolectric lists a for-result start among the plain starts too; taking it here keeps a
		// later getNextStartedActivity from returning it again.
		assertEquals(started.intent, shadowOf(activity).getNextStartedActivity());
		return started;
	}

	private static Intent awaitStarted(final Activity screen) {
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// Only peeks while waiting, so nothing is taken from the list until a start has
				// happened.
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Logs in on the login screen; the account becomes the current one. */
	private static void logIn(String customerNr, String password) {
		// Each login uses a fresh login screen.
		logIn(Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get(), customerNr, password);
	}

	private static void logIn(final LoginActivity login, String customerNr, String password) {
		((EditText) login.findViewById(R.id.login_customer_nr)).setText(customerNr);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.button_login).performClick();
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// The login screen finishes itself once the login is done, so this is the signal
				// that the account is current.
				return login.isFinishing();
			}
		});
	}

	/** The answer view of the booking question with that name. */
	private static View answerView(Activity confirm, String question) {
		ViewGroup infos = (ViewGroup) confirm.findViewById(R.id.book_info_list);
		for (int i = 0; i < infos.getChildCount(); i++) {
			View info = infos.getChildAt(i);
			// Mandatory labels end in " *" (as "Fahrtzweck *"), which is removed so the plain
			// question name matches.
			if (text(info, R.id.info_label).replace(" *", "").equals(question)) {
				// the answer follows the question
				return ((ViewGroup) info).getChildAt(1);
			}
		}
		// A missing question fails the test, rather than returning null.
		throw new AssertionError("no question " + question);
	}

	private static TextView valueOf(Activity confirm, String question) {
		// Only for questions answered by text; a spinner answer is not a TextView.
		return (TextView) answerView(confirm, question);
	}

	/** Types the answer, or picks the option with that label. */
	private static void answer(Activity confirm, String question, String answer) {
		View value = answerView(confirm, question);
		if (value instanceof Spinner) {
			Spinner options = (Spinner) value;
			for (int i = 0; i < options.getCount(); i++) {
				// Options are compared by equals with the label; if none matches, nothing is
				// selected and nothing fails.
				if (answer.equals(options.getItemAtPosition(i))) {
					options.setSelection(i);
				}
			}
		} else {
			((EditText) value).setText(answer);
		}
	}

	/** The same customer books the proposal's vehicle at its time, as from another device. */
	private void bookElsewhere(BookingProposal taken) {
		HAL3Client client = new HAL3Client();
		AccountManager accounts = new AccountManager();
		// A separate SearchSettings, not the shared instance, so the app's own search stays
		// untouched.
		SearchSettings settings = new SearchSettings();
		settings.stationUID(Integer.valueOf(taken.getStation().getUid()));
		settings.maxResults(10);
		// Begin and end are the proposal's own, so the new booking covers exactly the time the
		// confirmation wants.
		settings.setBegin(taken.getBooking().begin());
		settings.setEnd(taken.getBooking().end());
		AppTestSupport.Answer proposals = new AppTestSupport.Answer();
		client.getBookingProposals(new GetBookingProposalsRequest(settings), proposals, accounts.getCurrent());
		BookingProposal same = null;
		for (BookingProposal proposal : ((GetBookingProposalsResponse) proposals.await()
				.getSerializableExtra("RESULT")).getBookingProposals()) {
			// The same vehicle is picked out among up to ten proposals at the station.
			if (proposal.getVehicle().getVehicleUID().equals(taken.getVehicle().getVehicleUID())) {
				same = proposal;
			}
		}
		PrefillBooking prefill = new PrefillBooking();
		// Books with the first membership card the proposal offers.
		prefill.setMembershipCardUID(same.getMembershipCards().get(0).getUid());
		AppTestSupport.Answer booked = new AppTestSupport.Answer();
		client.bookVehicle(new BookVehicleRequest(same, settings, prefill, null), booked, accounts.getCurrent());
		// The booking must succeed; otherwise the screen's own booking would not be refused for
		// this reason.
		assertTrue(booked.await().getBooleanExtra("REQUEST_SUCCEEDED", false));
	}

	private static String answerTo(String question, JsonNode prefill) {
		for (JsonNode entry : prefill.path("bookingInfoEntry")) {
			if (question.equals(entry.path("uid").asText())) {
				return entry.path("value").asText();
			}
		}
		// Null when no entry has that question UID.
		return null;
	}

	private JsonNode newestBooking() {
		JsonNode newest = null;
		for (int uid = 910001; servers.hal3.booking(String.valueOf(uid)) != null; uid++) {
			newest = servers.hal3.booking(String.valueOf(uid));
		}
		return newest;
	}

	private int bookRequests() {
		int count = 0;
		for (JsonNode request : new ArrayList<JsonNode>(servers.hal3.received)) {
			if ("Api.bookVehicle".equals(request.path("function").asText())) {
				count++;
			}
		}
		return count;
	}

	private static Calendar day(int daysFromToday) {
		Calendar day = Calendar.getInstance();
		// Keeps the current time of day and moves only the date.
		day.add(Calendar.DAY_OF_MONTH, daysFromToday);
		return day;
	}

	private static Calendar millis(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar;
	}

	private static int daysFromToday(Calendar date) {
		// Compares year and day of year for 0 to 29 days ahead, so a date 4 days ahead gives 4,
		// even across a year end. Past dates and dates 30 or more days ahead give -1.
		for (int days = 0; days < 30; days++) {
			Calendar day = day(days);
			if (day.get(Calendar.YEAR) == date.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) {
				return days;
			}
		}
		return -1;
	}

	private static View content(Activity activity) {
		return activity.findViewById(android.R.id.content);
	}

	private static String text(View root, int id) {
		// The view must be a TextView, or the cast fails.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static boolean shows(View view, String text) {
		// Needs exact equal text and a view that is actually shown; groups are then searched depth
		// first.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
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

	private static void waitUntilShown(final Activity activity, final String text) {
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return shows(activity.getWindow().getDecorView(), text);
			}
		});
	}

	private static void idle() {
		// Runs all tasks waiting on the main looper, such as posted UI updates, before the test
		// goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
