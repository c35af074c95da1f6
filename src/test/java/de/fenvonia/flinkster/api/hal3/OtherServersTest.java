/*
 * Tests calls that go to servers other than the booking API: the Multicity proposals and its gas,
 * charging and registration stations, the mobility gas-station search, the feedback post and
 * reverse geocoding. Most run as the customer logged in by LoggedInCalls and compare the parsed
 * lists with the expected names, order and positions. The feedback call gives no answer, so it is
 * checked on the feedback server's received list. Geocoding goes through GeocodingAPI, whose
 * result intent uses other extras than the HAL3 calls.
 */
package de.fenvonia.flinkster.api.hal3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.seltetec.core.geocoder.GeocodingAPI;
import com.seltetec.core.geocoder.requests.ReverseGeocodingResponse;

import de.fenvonia.flinkster.api.hal3.mobility.request.GetGasStationsRequest;
import de.fenvonia.flinkster.api.hal3.mobility.response.GasStationResponse;
import de.fenvonia.flinkster.api.hal3.model.customerFeedback.CustomerFeedback;
import de.fenvonia.flinkster.api.hal3.model.customerFeedback.Ratings;
import de.fenvonia.flinkster.api.hal3.model.multicity.charging.ChargeStation;
import de.fenvonia.flinkster.api.hal3.model.multicity.gas.GasStation;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.flinkster.api.hal3.requests.multicity.GetMulticityChargeStationsRequest;
import de.fenvonia.flinkster.api.hal3.requests.multicity.GetMulticityGasStationsRequest;
import de.fenvonia.flinkster.api.hal3.requests.multicity.GetMulticityProposalsRequest;
import de.fenvonia.flinkster.api.hal3.requests.multicity.GetMulticityRegStationsRequest;
import de.fenvonia.flinkster.api.hal3.requests.multicity.MulticityChargeStationsRequest;
import de.fenvonia.flinkster.api.hal3.requests.multicity.MulticityGasStationsRequest;
import de.fenvonia.flinkster.api.hal3.requests.multicity.MulticityRegStationsRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetMulticityChargeStationsResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetMulticityGasStationsResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetMulticityProposalsResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetMulticityRegStationsResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTestSupport;
import testsupport.AppTestSupport.Answer;

/** The Multicity backend, the mobility gas stations, the feedback post and the web geocoder. */
@RunWith(RobolectricTestRunner.class)
public class OtherServersTest extends LoggedInCalls {

	/**
	 * Search point shared by all the Multicity calls in this class.
	 */
	private static final LatLng MITTE = new LatLng(52.5200, 13.4050);

	@Test
	public void multicityProposalsNearestFirstAndItsStations() {
		Answer proposals = new Answer();
		client.getMulticityProposals(new GetMulticityProposalsRequest(MITTE), proposals, account);
		List<String> licenses = new ArrayList<String>();
		// Starting at 0, each distance must be at least the one before it, so the proposals arrive
		// nearest first.
		double distance = 0;
		for (MulticityRawProposal proposal : ((GetMulticityProposalsResponse) result(proposals)).getBookProposals()) {
			licenses.add(proposal.getValue().getMulticityVehicle().getLicense());
			assertTrue(proposal.getDistanceToSearchPoint() >= distance);
			distance = proposal.getDistanceToSearchPoint();
		}
		assertTrue(licenses.contains("B-MC 3003"));
		// A vehicle outside the searched area must not be listed.
		assertFalse(licenses.contains("HH-MC 3101"));

		Answer gas = new Answer();
		// Each station request wraps an empty inner request together with the search point.
		client.getMulticityGasStations(new MulticityGasStationsRequest(new GetMulticityGasStationsRequest(), MITTE),
				gas, account);
		List<String> names = new ArrayList<String>();
		for (GasStation station : ((GetMulticityGasStationsResponse) result(gas)).getGasStations()) {
			names.add(station.getValue().getName());
		}
		// The exact list fixes both which stations are found and their order.
		assertEquals(Arrays.asList("Total Friedrichstraße", "Aral Holzmarktstraße"), names);

		Answer charge = new Answer();
		client.getMulticityChargeStations(new MulticityChargeStationsRequest(
				new GetMulticityChargeStationsRequest(), MITTE), charge, account);
		ChargeStation potsdamerPlatz = ((GetMulticityChargeStationsResponse) result(charge)).getChargeStations().get(0);
		// Free spots are a Long, so the expectation is boxed to match.
		assertEquals(Long.valueOf(2), potsdamerPlatz.getValue().getFreeSpots());
		// The position is parsed into a LatLng and compared within 1e-9.
		assertEquals(52.5096, potsdamerPlatz.getGeoPos().latitude, 1e-9);

		Answer reg = new Answer();
		client.getMulticityRegStations(new MulticityRegStationsRequest(new GetMulticityRegStationsRequest(), MITTE),
				reg, account);
		assertEquals("Multicity Kundencenter Friedrichstraße",
				((GetMulticityRegStationsResponse) result(reg)).getStations().get(0).getValue().getName());
	}

	@Test
	public void mobilityGasStationsOfTheDkvWithinTheDistance() {
		Answer answer = new Answer();
		// The mobility search takes a position and a distance and, unlike the other calls, no
		// account.
		client.getGasStations(new GetGasStationsRequest(new LatLng(52.5251, 13.3694), 2000), answer);
		List<String> names = new ArrayList<String>();
		// The class is written out in full because the Multicity GasStation is the one imported.
		for (de.fenvonia.flinkster.api.hal3.mobility.model.GasStation station : ((GasStationResponse) result(answer)).getStations()) {
			names.add(station.getName());
		}
		assertEquals(Arrays.asList("DKV Invalidenstraße", "DKV Lehrter Straße"), names);
	}

	@Test
	public void mobilityGasStationsWithTwoTagsOrAProviderObjectAreReadWhole() {
		Answer answer = new Answer();
		// At this point the server returns stations whose tags or provider are shaped differently,
		// which must still be read whole.
		client.getGasStations(new GetGasStationsRequest(new LatLng(51.3455, 12.3821), 2000), answer);
		List<String> names = new ArrayList<String>();
		List<Double> latitudes = new ArrayList<Double>();
		for (de.fenvonia.flinkster.api.hal3.mobility.model.GasStation station : ((GasStationResponse) result(answer)).getStations()) {
			names.add(station.getName());
			latitudes.add(station.getGeoPos().latitude);
		}
		assertEquals(Arrays.asList("DKV Leipzig Nord", "DKV Leipzig Süd"), names);
		// The latitudes are compared as Double objects with equals, so the parsed values must
		// match exactly.
		assertEquals(Arrays.asList(51.3480, 51.3430), latitudes);
	}

	@Test
	public void feedbackIsPostedToTheFeedbackServer() {
		// The count before posting is the index the new feedback will get.
		final int before = servers.feedback.received.size();
		// The feedback post gives no Answer, so its arrival can only be seen on the feedback
		// server.
		client.postCustomerFeedbackCarRental(new CustomerFeedback(false, new Ratings(4, 3, 4), "900003",
				"Flinkster", "multicity-android", "B-FL 2001", "100200"));
		// waitFor polls until the feedback server holds more entries than before.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return servers.feedback.received.size() > before;
			}
		});
		assertEquals("900003", servers.feedback.received.get(before).path("bookingId").asText());
		// Of the ratings 4, 3 and 4, the test expects 3 under key "2".
		assertEquals(3, servers.feedback.received.get(before).path("ratings").path("2").asInt());
	}

	@Test
	public void reverseGeocodingFallsBackToTheWebGeocoder() {
		// EnsureCurrent must run before Current() so that a geocoder exists.
		GeocodingAPI.EnsureCurrent(RuntimeEnvironment.getApplication());
		Answer answer = new Answer();
		GeocodingAPI.Current().reverseGeocode(52.5252, 13.3696, answer);
		// The geocoder broadcasts through the Answer like the client calls do, but with its own
		// extras.
		Intent intent = answer.await();
		assertTrue(intent.getBooleanExtra("RESULT_SUCCESS", false));
		// The response is nested: a Bundle under RESULT holds the serialized response under its
		// own RESULT key.
		ReverseGeocodingResponse response = (ReverseGeocodingResponse) ((Bundle) intent
				.getParcelableExtra("RESULT")).getSerializable("RESULT");
		assertEquals("Europaplatz 1, 10557 Berlin", response.getAddress().getAddressLine(0));
	}
}
