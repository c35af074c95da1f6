/*
 * Checks the searches the map section makes for the area it shows. Most tests open the main
 * activity at a deep-link location after a login and wait for markers by title. Two tests use
 * MapScreen.created instead, so a hierarchy listener is in place before shown() starts the search
 * and adds any view. The checks cover the marker icons of each layer and the loading icon first
 * shown, the bounding box sent to Api.listStationsByGeoPos against the visible region, the deep
 * link's camera, and the zoom-in hint that replaces a search. They also cover refresh, and an
 * expired session key whose error is shown once and may arrive after the activity is gone.
 */
package de.fenvonia.flinkster.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

import de.fenvonia.multicity.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.AppTestSupport;

/**
 * The map section of the main activity searches where it is shown: the layers' markers and the
 * business area, the zoom-in hint, refresh, a deep link and a failed search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp")
public class MapSearchTest {

	/**
	 * The map the running test opened; it is set to null where a test closes it itself.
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
	public void stationsOfTheVisibleAreaLoadAndShowWhetherTheyHaveAVehicle() {
		// between Hauptbahnhof (two free cars) and Ostbahnhof (its car is booked now)
		final Map<String, Integer> iconWhenAdded = new HashMap<String, Integer>();
		// Uses created, not open: the map has not searched yet, so the listener below sees the
		// first markers being added.
		map = MapScreen.created(MapScreen.atLocation(MapScreen.loggedInMainIntent(), 52.5177, 13.4021));
		// Records each marker's icon at the moment it is added, keyed by title; a later addition
		// with the same title overwrites the entry.
		map.mapView().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
					@Override
					public void onChildViewAdded(View parent, View child) {
						if (child instanceof TextView) {
							iconWhenAdded.put(((TextView) child).getText().toString(), MapScreen.icon((TextView) child));
						}
					}

					@Override
					public void onChildViewRemoved(View parent, View child) {
					}
				});
		// Only now does the activity resume and become visible, and its map searches.
		map.shown();

		final TextView hauptbahnhof = map.awaitMarker("Berlin Hauptbahnhof");
		final TextView ostbahnhof = map.awaitMarker("Berlin Ostbahnhof");
		// The final icons depend on the stations' vehicles: matched at one station and not matched
		// at the other.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return MapScreen.icon(hauptbahnhof) == R.drawable.marker_station_matched
						&& MapScreen.icon(ostbahnhof) == R.drawable.marker_station_not_matched;
			}
		});

		// Each station is first added with the loading icon, before its vehicles are known.
		assertEquals(R.drawable.marker_flinkster_loading_0, (int) iconWhenAdded.get("Berlin Hauptbahnhof"));
		assertEquals(R.drawable.marker_flinkster_loading_0, (int) iconWhenAdded.get("Berlin Ostbahnhof"));
		// The station search must ask for exactly the visible region: geoPosWS is its southwest
		// corner and geoPosEN its northeast corner, to within 1e-6 degrees.
		LatLngBounds visible = map.fragment().map.getProjection().getVisibleRegion().latLngBounds;
		JsonNode box = AppTestSupport.servers().hal3.lastRequest("Api.listStationsByGeoPos").path("boundingBox");
		assertEquals(visible.southwest.latitude, box.path("geoPosWS").path("lat").asDouble(), 1e-6);
		assertEquals(visible.southwest.longitude, box.path("geoPosWS").path("lon").asDouble(), 1e-6);
		assertEquals(visible.northeast.latitude, box.path("geoPosEN").path("lat").asDouble(), 1e-6);
		assertEquals(visible.northeast.longitude, box.path("geoPosEN").path("lon").asDouble(), 1e-6);
	}

	@Test
	public void gasRegistrationAndChargingStationsVehiclesAndTheBusinessAreaShow() {
		map = MapScreen.openAt(52.5251, 13.3694);

		map.awaitMarker("DKV Invalidenstraße");
		map.awaitMarker("Total Friedrichstraße");
		map.awaitMarker("Multicity Kundencenter Friedrichstraße");
		map.awaitMarker("Ladesäule Potsdamer Platz");
		TextView thermic = map.awaitMarker("Citroën C4");
		// Exactly one outline is on the map: the business area.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return map.polygons() == 1;
			}
		});

		// Each layer has its own icon, and vehicles show the vehicle icon.
		assertEquals(R.drawable.marker_gas, MapScreen.icon(map.markers("DKV Invalidenstraße").get(0)));
		assertEquals(R.drawable.marker_multicity_gas, MapScreen.icon(map.markers("Total Friedrichstraße").get(0)));
		assertEquals(R.drawable.marker_registration,
				MapScreen.icon(map.markers("Multicity Kundencenter Friedrichstraße").get(0)));
		assertEquals(R.drawable.marker_charge, MapScreen.icon(map.markers("Ladesäule Potsdamer Platz").get(0)));
		assertEquals(R.drawable.marker_multicity, MapScreen.icon(thermic));
		// the mobility service's other stations and the Hamburg ones are not shown
		assertTrue(map.markers("Tankstelle Alt-Moabit").isEmpty());
		assertTrue(map.markers("Shell Dammtordamm").isEmpty());
	}

	@Test
	public void electricVehiclesShowOnTheirOwnLayer() {
		map = MapScreen.openAt(53.5608, 9.9896);

		TextView electric = map.awaitMarker("Citroën C-Zero");

		// An electric vehicle uses the same icon as the other vehicle checked above.
		assertEquals(R.drawable.marker_multicity, MapScreen.icon(electric));
		map.awaitMarker("Shell Dammtordamm");
	}

	@Test
	public void aDeepLinkOpensTheMapThere() {
		map = MapScreen.openAt(52.5103, 13.4348);

		map.awaitMarker("Berlin Ostbahnhof");
		CameraPosition camera = map.fragment().map.getCameraPosition();
		assertEquals(52.5103, camera.target.latitude, 1e-9);
		assertEquals(13.4348, camera.target.longitude, 1e-9);
		// A deep link opens the map at exactly zoom 14.
		assertEquals(14f, camera.zoom, 0f);
	}

	@Test
	public void tooFarZoomedOutShowsTheZoomInHintInsteadOfSearching() {
		map = MapScreen.openAt(52.5251, 13.3694);
		map.awaitMarker("Berlin Hauptbahnhof");
		// Station searches so far, to show that zooming out adds none.
		int stationSearches = MapScreen.requests("Api.listStationsByGeoPos");

		// Two taps on zoom-out take the deep link's zoom from 14 to 12, which counts as too far
		// out to search.
		map.zoomOut(2);

		map.awaitShown(map.activity.getString(R.string.search_zoom_in));
		assertEquals(12f, map.fragment().map.getCameraPosition().zoom, 0f);
		assertEquals(stationSearches, MapScreen.requests("Api.listStationsByGeoPos"));
	}

	@Test
	public void refreshClearsTheMapAndSearchesAgain() {
		map = MapScreen.openAt(52.5251, 13.3694);
		TextView before = map.awaitMarker("Berlin Hauptbahnhof");
		int stationSearches = MapScreen.requests("Api.listStationsByGeoPos");

		shadowOf(map.activity).clickMenuItem(R.id.menu_refresh);

		// Refresh removes the old markers at once; the old view no longer has a parent.
		assertNull(before.getParent());
		TextView after = map.awaitMarker("Berlin Hauptbahnhof");
		// The marker is a new view, and exactly one more station search was made.
		assertFalse(before == after);
		assertEquals(stationSearches + 1, MapScreen.requests("Api.listStationsByGeoPos"));
	}

	@Test
	public void aFaultOfTheSearchIsShownOnceWhenEveryLayerHasFinished() {
		// The login runs first, so there is a current account whose key can be replaced.
		Intent main = MapScreen.loggedInMainIntent();
		// a key the server no longer takes: the station and the booking layers both fail with it
		new SearchMapFragment().accountManager.getCurrent().updateAuthKeyWithExpiration("not-a-session");
		// Uses created, not open, so the listener is attached before any search can report its
		// error.
		map = MapScreen.created(MapScreen.atLocation(main, 52.5251, 13.3694));
		final String fault = map.activity.getString(R.string.error_128);
		// Adds one entry for each view added to the content that holds the error text, shown or
		// still hidden, so a second message would appear as a second entry.
		final List<String> shown = new ArrayList<String>();
		((ViewGroup) map.activity.findViewById(android.R.id.content)).setOnHierarchyChangeListener(
				new ViewGroup.OnHierarchyChangeListener() {
					@Override
					public void onChildViewAdded(View parent, View child) {
						if (MapScreen.has(child, fault, false)) {
							shown.add(fault);
						}
					}

					@Override
					public void onChildViewRemoved(View parent, View child) {
					}
				});
		map.shown();

		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return !shown.isEmpty();
			}
		});
		// Ten more seconds of main-looper time let any later or delayed message be added.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

		// Two failing layers still give only one message.
		assertEquals(1, shown.size());
		// A marker from a layer that does not fail with this key still shows.
		assertFalse(map.markers("Total Friedrichstraße").isEmpty());
	}

	@Test
	public void leavingTheMapBeforeTheFaultOfItsRefreshIsShownEndsWell() throws Exception {
		Intent main = MapScreen.loggedInMainIntent();
		// a key the server no longer takes: each search ends with a fault
		new SearchMapFragment().accountManager.getCurrent().updateAuthKeyWithExpiration("not-a-session");
		map = MapScreen.open(MapScreen.atLocation(main, 52.5251, 13.3694));
		// The first search's error is shown before the refresh starts.
		map.awaitShown(map.activity.getString(R.string.error_128));

		shadowOf(map.activity).clickMenuItem(R.id.menu_refresh);
		View wheel = map.activity.findViewById(R.id.progress_wheel);
		// The progress wheel shows as soon as refresh is tapped.
		assertEquals(View.VISIBLE, wheel.getVisibility());
		// step by step until the refresh has ended and its fault is on the way
		long end = System.currentTimeMillis() + 10000;
		// Runs main-looper tasks one at a time, so the loop can stop as soon as the wheel hides
		// while the error is still queued. When the looper is idle it sleeps, so answers from
		// other threads can arrive.
		while (wheel.getVisibility() == View.VISIBLE) {
			// Fails once ten seconds have passed.
			assertTrue(System.currentTimeMillis() < end);
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			} else {
				Thread.sleep(20);
			}
		}
		// the user leaves
		map.close();
		// Cleared so that closeMap does not close the activity a second time.
		map = null;

		// Runs what is still queued, including the error, after the activity is destroyed; the
		// test passes when nothing throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}
}
