/*
 * Logs in through MainScreen, opens the info and my station sections from the drawer and checks
 * them against the application's version string and the home station of login 100300, including
 * the station screen its vehicles button starts.
 */
package de.fenvonia.flinkster.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.multicity.MultiCityActivity;
import de.fenvonia.multicity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppTestSupport;

/**
 * The info page and the customer's home station.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoAndMyStationTest {

	/**
	 * Starts the servers before each test's login.
	 */
	@Before
	public void startServers() {
		AppTestSupport.servers();
	}

	@Test
	public void theInfoPageShowsTheVersion() {
		View info = MainScreen.open(MainScreen.loggedIn("100200", "geheim"), R.id.nav_item_info);

		assertEquals(FlinksterAPIApplication.instance.versionInfoString(),
				MainScreen.text(info, R.id.text_info_version));
	}

	@Test
	public void myStationShowsTheHomeStationAndLeadsToItsVehicles() {
		MultiCityActivity main = MainScreen.loggedIn("100300", "sommer");
		View myStation = MainScreen.open(main, R.id.nav_item_my_station);

		assertEquals("Berlin Ostbahnhof", MainScreen.text(myStation, R.id.station_name));
		assertEquals("Koppenstraße 3, 10243 Berlin", MainScreen.text(myStation, R.id.station_address));
		myStation.findViewById(R.id.button_station_vehicles).performClick();

		// The station screen is checked by class name, and it receives the station as a
		// Serializable extra under the key station, whose uid is compared.
		Intent station = shadowOf(main).getNextStartedActivity();
		assertEquals("de.fenvonia.flinkster.station.StationActivity", station.getComponent().getClassName());
		assertEquals("102", ((Station) station.getSerializableExtra("station")).getUid());
	}
}
