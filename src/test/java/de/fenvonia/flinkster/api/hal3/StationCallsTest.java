/*
 * Tests the lookups for cities, vehicle classes, stations, station zones, vehicles, occupancy and
 * images through the client logged in by LoggedInCalls. Zone and image requests go to their own
 * servers, and the tests check those servers' request logs as well as the parsed answers. The
 * closest-city test needs a fixed order: a first lookup, then a wait until the CityStore is
 * filled, then a second lookup answered from it. The image test has to advance Robolectric's main
 * looper itself so that the delayed image delivery runs.
 */
package de.fenvonia.flinkster.api.hal3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.fenvonia.flinkster.api.hal3.kml.KMLZone;
import de.fenvonia.flinkster.api.hal3.kml.KmlRequestObject;
import de.fenvonia.flinkster.api.hal3.kml.KmlResponseObject;
import de.fenvonia.flinkster.api.hal3.model.City;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.VehicleClass;
import de.fenvonia.flinkster.api.hal3.model.VehicleOccupancy;
import de.fenvonia.flinkster.api.hal3.requests.GetClassesByCityRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetClosestCityRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetImageRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetStationRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetStationsByGeoPosRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetVehicleOccupancyByStationRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetVehicleRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetVehiclesByStationRequest;
import de.fenvonia.flinkster.api.hal3.requests.ListCitiesRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetClassesByCityResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetClosestCityResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetImageResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetStationResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetStationsByGeoPosResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetVehicleOccupancyByStationResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetVehicleResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetVehiclesByStationResponse;
import de.fenvonia.flinkster.api.hal3.responses.ListCitiesResponse;
import de.fenvonia.flinkster.api.hal3.storage.CityStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTestSupport;
import testsupport.AppTestSupport.Answer;

/** Cities, classes, stations with their zones, vehicles, occupancy and images. */
@RunWith(RobolectricTestRunner.class)
public class StationCallsTest extends LoggedInCalls {

	@Test
	public void citiesClassesAndTheClosestCityFromTheCityStore() {
		Answer cities = new Answer();
		client.getCityList(new ListCitiesRequest(), cities, account);
		List<City> cityList = ((ListCitiesResponse) result(cities)).getCityList();
		// The cities come in this order, which the classes lookup below depends on.
		assertEquals(Arrays.asList("Berlin", "Hamburg", "München"), cityNames(cityList));

		Answer classes = new Answer();
		// Index 1 is the second city of the list just checked.
		client.getClassesByCity(new GetClassesByCityRequest(cityList.get(1)), classes, account);
		List<String> classNames = new ArrayList<String>();
		for (VehicleClass vehicleClass : ((GetClassesByCityResponse) result(classes)).getVehicleClasses()) {
			classNames.add(vehicleClass.getName());
		}
		assertEquals(Arrays.asList("Kleinwagen", "Kompaktklasse"), classNames);

		// the first lookup starts the store's preload, the one after it is answered from the store
		final CityStore cityStore = new CityStore(RuntimeEnvironment.getApplication(), "cities");
		// This first lookup only starts the store filling; its answer is not checked.
		closestCity(cityStore);
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// The store counts as loaded as soon as it holds anything.
				return !cityStore.isEmpty();
			}
		});
		// Once loaded, the store answers with Hamburg for the point given in closestCity.
		assertEquals("Hamburg", closestCity(cityStore).getName());
	}

	@Test
	public void stationsInTheMapAreaAndAStationWithItsZone() {
		Answer inArea = new Answer();
		// The bounds run from the south-west corner to the north-east corner of the map area.
		client.getStationsByGeoPos(new GetStationsByGeoPosRequest(
				new LatLngBounds(new LatLng(52.4, 13.2), new LatLng(52.6, 13.6))), inArea, account);
		List<String> names = new ArrayList<String>();
		for (Station station : ((GetStationsByGeoPosResponse) result(inArea)).getStations()) {
			names.add(station.getName());
		}
		assertEquals(Arrays.asList("Berlin Hauptbahnhof", "Berlin Ostbahnhof"), names);

		Answer one = new Answer();
		client.getStation(new GetStationRequest("101"), one, account);
		// The same station 101 also serves as the start of the zone request below.
		Station station = ((GetStationResponse) result(one)).getStation();
		assertEquals("Europaplatz 1, 10557 Berlin", station.longAddressString());
		assertEquals("S+U Hauptbahnhof", station.getAccess().publicTransportation());

		Answer zone = new Answer();
		// The zone is fetched from the station's KML link, together with the station UID; this
		// call takes no account.
		client.getStationZone(new KmlRequestObject(station.kmlLink(), station.getUid()), zone);
		KMLZone kmlZone = ((KmlResponseObject) result(zone)).kmlZone();
		// The first coordinate pair of the zone is compared element by element, within 1e-9.
		assertArrayEquals(new double[] { 52.5244, 13.3680 }, kmlZone.coordinates().next(), 1e-9);
		// The KML server's log shows that the station's own file was requested.
		assertTrue(servers.kml.requested.contains("/kml/station-101.kml"));
	}

	@Test
	public void vehiclesOfAStationTheirOccupancyAndImage() {
		Answer atStation = new Answer();
		client.getVehiclesByStation(new GetVehiclesByStationRequest("101"), atStation, account);
		List<String> names = new ArrayList<String>();
		for (Vehicle vehicle : ((GetVehiclesByStationResponse) result(atStation)).getVehicles()) {
			names.add(vehicle.getName());
		}
		// The vehicles must come in this order.
		assertEquals(Arrays.asList("VW up!", "VW Golf"), names);

		Answer one = new Answer();
		client.getVehicle(new GetVehicleRequest("2002"), one, account);
		Vehicle golf = ((GetVehicleResponse) result(one)).getVehicle();
		assertEquals("B-FL 2002", golf.getLicensePlate());
		assertEquals("Berlin Hauptbahnhof", golf.getStation().getName());
		// The hourly rate is boxed to match the Integer amount.
		assertEquals(Integer.valueOf(790), golf.hourlyRate().getAmount());

		// the Golf is booked for three hours in two days
		Answer occupancy = new Answer();
		// The window runs from the current full hour to seven days on and catches exactly one
		// booking of the Golf.
		client.getVehicleOccupancy(new GetVehicleOccupancyByStationRequest("101", "2002",
				hoursFromNow(0), hoursFromNow(24 * 7)), occupancy, account);
		List<VehicleOccupancy> occupancies = ((GetVehicleOccupancyByStationResponse) result(occupancy)).getOccupancy();
		assertEquals(1, occupancies.size());
		// The occupancy lasts 3 × 3,600,000 = 10,800,000 ms.
		assertEquals(3 * 3600000L, occupancies.get(0).getEnd().getTimeInMillis()
				- occupancies.get(0).getBegin().getTimeInMillis());

		final Answer image = new Answer();
		// The image request goes to the image server with no account.
		client.getImage(new GetImageRequest(golf), image);
		// Volley's ImageLoader hands out responses 100 ms after they arrive
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// Each poll moves the main looper on by 100 ms so the delayed delivery can run;
				// without this the wait would not end.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				// The Answer's intent field is set once the image answer has been delivered.
				return image.intent != null;
			}
		});
		// The response key is the image path that was requested.
		assertEquals("/images/vehicles/vw-golf.png", ((GetImageResponse) result(image)).getKey());
		assertTrue(servers.images.requested.contains("/images/vehicles/vw-golf.png"));
	}

	@Test
	public void aPoolVehicleTakesWhatItLacksFromItsExampleVehicle() {
		Answer one = new Answer();
		client.getVehicle(new GetVehicleRequest("2902"), one, account);
		Vehicle pool = ((GetVehicleResponse) result(one)).getVehicle();
		// The pool vehicle is known by its pool UID, which differs from the vehicle UID it was
		// fetched by.
		assertEquals("902", pool.getPoolUID());
		assertEquals("VW up!", pool.getName());
		// Name and fuel type come from the example vehicle because the pool vehicle has none of
		// its own.
		assertEquals("Benzin", pool.getAdditionalInfo().getFuelType());
		// the fields after the example vehicle are read as the pool vehicle's own
		assertEquals(Integer.valueOf(550), pool.hourlyRate().getAmount());
		// The company is read from the pool vehicle's own fields too.
		assertEquals("Flinkster", pool.getCompany().getShortName());
	}

	private City closestCity(CityStore cityStore) {
		// setStorage makes the request use the test's store instead of another one.
		GetClosestCityRequest request = new GetClosestCityRequest(new LatLng(53.56, 9.98), account);
		request.setStorage(cityStore);
		Answer answer = new Answer();
		client.getClosestCity(request, answer, account);
		return ((GetClosestCityResponse) result(answer)).getClosestCity();
	}

	private static List<String> cityNames(List<City> cities) {
		List<String> names = new ArrayList<String>();
		for (City city : cities) {
			// The names keep the list's order, so whole lists can be compared.
			names.add(city.getName());
		}
		return names;
	}
}
