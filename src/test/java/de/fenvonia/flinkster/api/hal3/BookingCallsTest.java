/*
 * Tests the booking side of HAL3Client as the customer logged in by LoggedInCalls: searching
 * proposals, booking station, free-floating and Multicity vehicles, changing and cancelling,
 * paging booking lists, and vehicle access, lock and petrol card calls. Each step builds a
 * request, passes it with a fresh Answer to the client and waits through result or errorCode for
 * the broadcast outcome. Some assertions also read what the server recorded through servers.hal3.
 * The helpers search, proposals, booking and bookingList wrap the repeated request-and-wait steps.
 * All times are whole hours counted from now by hoursFromNow, so the fixed bookings of the server
 * data line up with the search windows.
 */
package de.fenvonia.flinkster.api.hal3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.model.PetrolCard;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoEntry;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoSubmission;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.api.hal3.requests.BookCar2GoRequest;
import de.fenvonia.flinkster.api.hal3.requests.BookMulticityRequest;
import de.fenvonia.flinkster.api.hal3.requests.BookVehicleRequest;
import de.fenvonia.flinkster.api.hal3.requests.CancelBookingRequest;
import de.fenvonia.flinkster.api.hal3.requests.ChangeBookingRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookVehicleAccessRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingListRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingProposalDetailsRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingProposalsRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetPetrolCardRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetStationProposalsRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetStationRequest;
import de.fenvonia.flinkster.api.hal3.requests.LockVehicleRequest;
import de.fenvonia.flinkster.api.hal3.requests.PrefillBooking;
import de.fenvonia.flinkster.api.hal3.requests.UnlockVehicleRequest;
import de.fenvonia.flinkster.api.hal3.responses.BookCar2GoResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetBookVehicleAccessResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingListResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingProposalDetailsResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingProposalsResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetPetrolCardResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetStationResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppTestSupport;
import testsupport.AppTestSupport.Answer;

/** Proposals, bookings of the three kinds and the calls on a booking. */
@RunWith(RobolectricTestRunner.class)
public class BookingCallsTest extends LoggedInCalls {

	@Test
	public void proposalsAreTheFreeVehiclesOfTheSearchAndDetailsAskTheBookingQuestions() {
		// the Golf at Berlin Hauptbahnhof is booked in 48 to 51 hours
		SearchSettings nearStation = search(49);
		// search(49) asks for 49 to 50 hours from now, which lies inside the Golf's booked 48 to
		// 51. The Golf drops out and only 2001 is offered.
		assertEquals(Arrays.asList("2001"), vehicleUids(proposals(nearStation)));
		// proposals sends a second, separate request here, so the first entry is taken from a
		// fresh answer to the same search.
		BookingProposal proposal = proposals(nearStation).get(0);
		// The expected amount is boxed, so assertEquals compares two Integer objects with equals
		// and no overload between int and Object has to be chosen.
		assertEquals(Integer.valueOf(550), proposal.getBooking().getCostsAndFees().getTimeCost().getAmount());
		assertEquals("9000100200", proposal.getMembershipCards().get(0).getNumber());

		SearchSettings atStation = search(49);
		// With a station UID set, the same time window yields 2003 instead of 2001, so the station
		// narrows the result away from the plain geo search.
		atStation.stationUID(102);
		assertEquals(Arrays.asList("2003"), vehicleUids(proposals(atStation)));

		// the queued request of the station screen
		Answer station = new Answer();
		// The station is fetched first because GetStationProposalsRequest takes the Station object
		// itself, not just its UID.
		client.getStation(new GetStationRequest("101"), station, account);
		Answer ofStation = new Answer();
		client.getStationProposals(new GetStationProposalsRequest(search(49),
				((GetStationResponse) result(station)).getStation()), ofStation, account);
		assertEquals(Arrays.asList("2001"),
				vehicleUids(((GetBookingProposalsResponse) result(ofStation)).getBookingProposals()));

		Answer details = new Answer();
		// Details are asked for by the proposal's UID string; the answer carries the booking
		// questions as BookingInfoSubmission entries.
		client.getBookingProposalsDetail(new GetBookingProposalDetailsRequest("MC-3001"), details, account);
		List<BookingInfoSubmission> questions = ((GetBookingProposalDetailsResponse) result(details)).getInfoSubmission();
		// Index 1 is the second question, and its option at index 1 is the second offered choice.
		assertEquals("Fahrtzweck", questions.get(1).getName());
		assertEquals("Dienstlich", questions.get(1).getOptions().get(1).getLabel());
	}

	@Test
	public void stationFreeFloatingAndMulticityBookings() {
		// 24 * 20 = 480 hours, twenty days ahead; hoursFromNow carries the hours into the date.
		SearchSettings settings = search(24 * 20);
		Answer booked = new Answer();
		// The first proposal of the search and the same settings are handed to the booking
		// together with the prefill built by prefill().
		client.bookVehicle(new BookVehicleRequest(proposals(settings).get(0), settings, prefill(), null),
				booked, account);
		// The value is not needed; result only fails the test if the booking was refused.
		result(booked);
		// A new search over the same window no longer lists 2001, so the booking changed the
		// server's free vehicles.
		assertFalse(vehicleUids(proposals(search(24 * 20))).contains("2001"));

		Answer car2go = new Answer();
		// Free-floating bookings go by the proposal UID alone, with the same prefill as the
		// station booking.
		client.bookCar2Go(new BookCar2GoRequest("MC-3002", prefill()), car2go, account);
		Booking freeFloating = ((BookCar2GoResponse) result(car2go)).getBooking();
		assertEquals("B-MC 3002", freeFloating.getVehicle().getLicensePlate());
		assertTrue(freeFloating.isOpenEnd());

		Answer multicity = new Answer();
		// The Multicity request goes through the same bookCar2Go method, and its answer is read as
		// a BookCar2GoResponse too.
		client.bookCar2Go(new BookMulticityRequest("3001", prefill()), multicity, account);
		Booking multicityBooking = ((BookCar2GoResponse) result(multicity)).getBooking();
		assertTrue(multicityBooking.isMulticity());
		// Jackson's path returns a missing node instead of null when a step is absent, so a lost
		// entry makes asText differ and the assertion fail rather than throw. The expected
		// "business" is the value prefill() puts into its tripPurpose entry.
		assertEquals("business", servers.hal3.booking(multicityBooking.getUid())
				.path("prefill").path("bookingInfoEntry").path(0).path("value").asText());
	}

	@Test
	public void changeAndCancelKeepOtherBookingsOfTheVehicleFree() {
		// 900016 and 900017 book the same car, in 72 to 74 and 76 to 78 hours
		Booking first = booking("900016");
		Answer overlapping = new Answer();
		// An end at 77 hours reaches into 900017's 76 to 78, so the server refuses the change with
		// error code 8.
		client.changeBooking(new ChangeBookingRequest("900016", hoursFromNow(77)), overlapping, account);
		assertEquals(8, errorCode(overlapping));

		Answer changed = new Answer();
		// An end at 75 hours stays before 900017 begins at 76, so this change goes through.
		client.changeBooking(new ChangeBookingRequest("900016", hoursFromNow(75)), changed, account);
		result(changed);
		// The change moves only the end: from the begin at 72 hours to the new end at 75 hours is
		// 3 × 3,600,000 = 10,800,000 ms.
		assertEquals(3 * 3600000L, booking("900016").end().getTimeInMillis() - first.begin().getTimeInMillis());

		Answer canceled = new Answer();
		// CancelBookingRequest takes a Booking, so the booking is fetched first and handed over
		// whole.
		client.cancelBooking(new CancelBookingRequest(booking("900017")), canceled, account);
		result(canceled);
		// The state is read from the server's own record, not from the client's answer.
		assertEquals("canceled", servers.hal3.booking("900017").path("state").asText());
	}

	@Test
	public void bookingListsPageTheOldAndOpenBookings() {
		// true selects old bookings and the second argument is the page, counted from 1.
		List<Booking> oldFirstPage = bookingList(new GetBookingListRequest(true, 1)).getOldBookings();
		// A full first page holds ten bookings.
		assertEquals(10, oldFirstPage.size());
		assertEquals("900003", oldFirstPage.get(0).getUid());
		List<Booking> oldSecondPage = bookingList(new GetBookingListRequest(true, 2)).getOldBookings();
		// The second page holds only the two old bookings left after the ten of page one.
		assertEquals(Arrays.asList("900013", "900014"), uids(oldSecondPage));

		// false selects open bookings; the running booking 900002 is expected before 900001.
		List<String> open = uids(bookingList(new GetBookingListRequest(false, 1)).getOpenBookings());
		assertEquals("900002", open.get(0));
		assertTrue(open.contains("900001"));

		Booking running = booking("900002");
		assertEquals("Berlin Ostbahnhof", running.getStation().getName());
		// The expected time cost is 4 × 1290 = 5160.
		assertEquals(Integer.valueOf(4 * 1290), running.getCostsAndFees().getTimeCost().getAmount());
	}

	@Test
	public void accessLockUnlockAndPetrolCardOfTheRunningBooking() {
		Booking running = booking("900002");
		Answer access = new Answer();
		client.getBookingVehicleAccess(new GetBookVehicleAccessRequest(running), access, account);
		// result's type parameter is inferred from the variable, so no cast is needed here.
		GetBookVehicleAccessResponse accessInfo = result(access);
		assertTrue(accessInfo.hasSmartLock());
		assertTrue(accessInfo.requiresPin());

		Answer unlock = new Answer();
		// the Crafter opens with the customer's PIN
		client.unlockVehicle(new UnlockVehicleRequest(900002, "1357"), unlock, account);
		// Waiting for the unlock answer keeps the lock request from being sent before the unlock
		// has finished.
		result(unlock);
		// lockVehicle takes no Answer, so its arrival can only be seen in the server's request
		// log.
		client.lockVehicle(new LockVehicleRequest("900002"), account);
		// waitFor polls until the server has logged a lockVehicle request.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return servers.hal3.lastRequest("Api.lockVehicle") != null;
			}
		});
		Answer unlockOld = new Answer();
		// 900003 is the first of the old bookings; unlocking it without a PIN is refused with code
		// 3000.
		client.unlockVehicle(new UnlockVehicleRequest(900003), unlockOld, account);
		assertEquals(3000, errorCode(unlockOld));

		Answer petrol = new Answer();
		client.getPetrolCard(new GetPetrolCardRequest(900002), petrol, account);
		PetrolCard card = ((GetPetrolCardResponse) result(petrol)).getPetrolCard();
		// The card's PIN comes back as an int.
		assertEquals(1337, card.getPin());
		assertEquals("DKV Tankkarte", card.getDescription());
	}

	@Test
	public void aSearchWithoutLocationSearchesAroundTheLastMapCentre() {
		// No search location is set, so the request must take the location from elsewhere, which
		// the assertions below compare with what was sent.
		SearchSettings settings = new SearchSettings();
		settings.radius(2000);
		settings.maxResults(10);
		settings.setBegin(hoursFromNow(49));
		settings.setEnd(hoursFromNow(50));
		proposals(settings);

		// The last listBookingProposals request is read as JSON down to geoPosSearch.geoPos.
		JsonNode geoPos = servers.hal3.lastRequest("Api.listBookingProposals").path("geoPosSearch").path("geoPos");
		// searchLocation is read after the call, so the assertion compares what the settings
		// report then with the sent latitude, within 1e-9.
		assertEquals(settings.searchLocation().latitude, geoPos.path("lat").asDouble(), 1e-9);
		assertEquals(settings.searchLocation().longitude, geoPos.path("lon").asDouble(), 1e-9);
	}

	@Test
	public void aQuestionOfAValueTypeTheAppDoesNotKnowIsKeptWithTheOthers() {
		// the Köln C-Zero asks for a return date, of value type "date"
		Answer details = new Answer();
		client.getBookingProposalsDetail(new GetBookingProposalDetailsRequest("MC-3201"), details, account);
		List<BookingInfoSubmission> questions = ((GetBookingProposalDetailsResponse) result(details)).getInfoSubmission();
		// The date question is kept beside the known trip-purpose question, so both questions come
		// back.
		assertEquals(2, questions.size());
		assertEquals("Rückgabedatum", questions.get(0).getName());
		// A question of value type "date" is not treated as a number.
		assertFalse(questions.get(0).isNumber());
		assertEquals("Dienstlich", questions.get(1).getOptions().get(1).getLabel());
	}

	/** A search around Berlin Hauptbahnhof for one hour, starting in the hours given. */
	private static SearchSettings search(int inHours) {
		// The window is one hour long: search(49) runs from 49 to 50 hours from now, each on the
		// full hour.
		SearchSettings settings = new SearchSettings();
		settings.searchLocation(new LatLng(52.5251, 13.3694));
		settings.radius(2000);
		settings.maxResults(10);
		settings.setBegin(hoursFromNow(inHours));
		settings.setEnd(hoursFromNow(inHours + 1));
		return settings;
	}

	private ArrayList<BookingProposal> proposals(SearchSettings settings) {
		Answer answer = new Answer();
		// Each call sends a new request and blocks until its answer, so repeated calls hit the
		// server again.
		client.getBookingProposals(new GetBookingProposalsRequest(settings), answer, account);
		return ((GetBookingProposalsResponse) result(answer)).getBookingProposals();
	}

	private Booking booking(String uid) {
		Answer answer = new Answer();
		client.getBooking(new GetBookingRequest(uid), answer, account);
		// The getter is called by its name as it stands.
		return ((GetBookingResponse) result(answer)).getBoooking();
	}

	private GetBookingListResponse bookingList(GetBookingListRequest request) {
		Answer answer = new Answer();
		client.getBookingList(request, answer, account);
		// result's type is inferred from the return type, so the caller gets the response without
		// a cast.
		return result(answer);
	}

	private static PrefillBooking prefill() {
		// The prefill sets membership card "1", a booking text and one info entry whose value
		// "business" the Multicity booking test finds again on the server.
		PrefillBooking prefill = new PrefillBooking();
		prefill.setMembershipCardUID("1");
		prefill.setBookingText("Kundentermin");
		prefill.addBookingInfoEntry(new BookingInfoEntry("32", "tripPurpose", "business"));
		return prefill;
	}

	private static List<String> vehicleUids(List<BookingProposal> proposals) {
		// The UIDs keep the order of the proposals, so tests can compare against ordered lists.
		List<String> uids = new ArrayList<String>();
		for (BookingProposal proposal : proposals) {
			uids.add(proposal.getVehicle().getVehicleUID());
		}
		return uids;
	}

	private static List<String> uids(List<Booking> bookings) {
		List<String> uids = new ArrayList<String>();
		for (Booking booking : bookings) {
			// The UIDs keep the order of the bookings, so page contents can be compared as lists.
			uids.add(booking.getUid());
		}
		return uids;
	}
}
