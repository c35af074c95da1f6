/*
 * Checks two map features of the main activity under Robolectric. Unchecking the charging layer in
 * the layer picker removes its markers at once, and they stay gone after the application is
 * created again and a new activity opens. Checking the row again brings them back. A simulated GPS
 * fix together with a granted fine location permission moves the camera to that fix and turns on
 * the map's own location layer. Every test opens its map through MapScreen and leaves closeMap to
 * tear it down.
 */
package de.fenvonia.flinkster.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.multicity.MultiCityActivity;
import de.fenvonia.multicity.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import testsupport.AppTestSupport;

/**
 * The layer picker and the device's location on the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp")
public class MapLayerAndLocationTest {

	/**
	 * The map the running test opened; it stays null until then, which closeMap checks.
	 */
	private MapScreen map;

	@Before
	public void startServers() {
		// Runs before each test, so AppTestSupport.servers() is set up before MapScreen logs in.
		AppTestSupport.servers();
	}

	@After
	public void closeMap() {
		if (map != null) {
			map.close();
		}
	}

	@Test
	public void theLayerPickerTurnsALayerOffForGoodAndOnAgain() {
		map = MapScreen.openAt(52.5251, 13.3694);
		// Waiting for a charging marker makes sure the layer has loaded, so the removal checked
		// below is caused by the click.
		map.awaitMarker("Ladesäule Potsdamer Platz");

		CheckedTextView charging = layerInPicker(map, R.string.layer_multicity_charge_label);
		assertTrue(charging.isChecked());
		charging.performClick();

		assertFalse(charging.isChecked());
		// Checked without waiting: unchecking removes the layer's markers right away.
		assertTrue(map.markers("Ladesäule Potsdamer Platz").isEmpty());

		// a new start of the app
		map.close();
		// Calling onCreate on the same application again plays the part of a new start; the layer
		// must still be unchecked afterwards.
		RuntimeEnvironment.getApplication().onCreate();
		// A plain intent to the main activity skips the launcher and login screens that openAt
		// goes through.
		map = MapScreen.open(MapScreen.atLocation(
				new Intent(RuntimeEnvironment.getApplication(), MultiCityActivity.class), 52.5251, 13.3694));
		map.awaitMarker("Total Friedrichstraße");
		map.awaitMarker("Berlin Hauptbahnhof");
		// Other layers' markers and a settle come first, so the empty result below does not just
		// mean a load is still underway.
		MapScreen.settle();
		assertTrue(map.markers("Ladesäule Potsdamer Platz").isEmpty());

		charging = layerInPicker(map, R.string.layer_multicity_charge_label);
		assertFalse(charging.isChecked());
		charging.performClick();

		// Checking the row again loads the charging markers back.
		map.awaitMarker("Ladesäule Potsdamer Platz");
	}

	@Test
	public void theLocationPermissionGrantedMovesTheMapToTheDevicesLocation() {
		Location device = new Location(LocationManager.GPS_PROVIDER);
		device.setLatitude(52.5103);
		device.setLongitude(13.4348);
		device.setTime(System.currentTimeMillis());
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The fix is simulated before the map opens, so it is already there when the app asks for
		// the location.
		shadowOf(locationManager).simulateLocation(device);
		map = MapScreen.openAt(52.5251, 13.3694);
		map.awaitMarker("Berlin Hauptbahnhof");

		// the map asks two seconds after it is ready
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Robolectric records the permission request instead of asking the user; its first
		// permission must be fine location.
		PermissionsRequest asked = shadowOf(map.activity).getLastRequestedPermission();
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
		// The permission is granted in the shadow before the result is delivered, so any
		// permission check the activity makes then sees it granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		map.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED});

		// A station near the fix appears only once the map has searched there.
		map.awaitMarker("Berlin Ostbahnhof");
		LatLng target = map.fragment().map.getCameraPosition().target;
		// The camera target must match the fix to within 1e-9 degrees.
		assertEquals(52.5103, target.latitude, 1e-9);
		assertEquals(13.4348, target.longitude, 1e-9);
		assertTrue(map.fragment().map.isMyLocationEnabled());
	}

	/** Opens the layer picker from the map's menu and finds the layer's row. */
	private static CheckedTextView layerInPicker(MapScreen map, int label) {
		shadowOf(map.activity).clickMenuItem(R.id.menu_layer);
		// Lets the menu's fragment transaction run, so the picker dialog exists before it is
		// looked up.
		MapScreen.idle();
		// The picker is a DialogFragment under the tag "layer.dialog" in the map fragment's child
		// fragment manager.
		Dialog picker = ((DialogFragment) map.fragment().getChildFragmentManager()
				.findFragmentByTag("layer.dialog")).getDialog();
		return find((ViewGroup) picker.findViewById(R.id.layout_layers), map.activity.getString(label));
	}

	/**
	 * Depth-first search for the first CheckedTextView whose text equals the given text exactly;
	 * returns null when nothing matches.
	 */
	private static CheckedTextView find(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof CheckedTextView && text.equals(((CheckedTextView) child).getText().toString())) {
				return (CheckedTextView) child;
			}
			// A nested group is searched fully before the parent's later children.
			if (child instanceof ViewGroup) {
				CheckedTextView found = find((ViewGroup) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
