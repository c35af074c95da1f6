package de.fenvonia.flinkster.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.requests.GetVehicleRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetVehicleResponse;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.damage.DamageActivity;
import de.fenvonia.flinkster.main.MainScreen;
import de.fenvonia.multicity.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServers;
import testsupport.AppTestSupport;

/**
 * The vehicle screen as the booking confirmation opens it, and the damages it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleScreensTest {

	private StandInServers servers;

	@Before
	public void startServers() {
		servers = AppTestSupport.servers();
	}

	@Test
	public void detailsShowImageClassSeatsFuelAndEquipment() {
		MainScreen.loggedIn("100200", "geheim");
		final VehicleActivity screen = vehicleScreen("2001", "101");

		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// Volley's ImageLoader hands out images 100 ms after they arrive
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return ((ImageView) screen.findViewById(R.id.image_car)).getDrawable() instanceof BitmapDrawable;
			}
		});
		View root = screen.findViewById(android.R.id.content);
		assertEquals("VW up!", MainScreen.text(root, R.id.text_car_name));
		View details = screen.findViewById(R.id.layout_details);
		for (String shown : new String[] {"Klasse", "Kleinwagen", "Sitze", "4", "Kraftstoff", "Benzin",
				"Navi", "Navigationssystem", "Klima", "Klimaanlage"}) {
			assertTrue(shown, MainScreen.shows(details, shown));
		}
	}

	@Test
	public void damagesListWhatTheServerHoldsAndAPoolVehicleShowsTheHint() {
		MainScreen.loggedIn("100200", "geheim");
		VehicleActivity up = vehicleScreen("2001", "101");
		up.findViewById(R.id.layout_damage).performClick();
		Intent started = shadowOf(up).getNextStartedActivity();
		final DamageActivity damages = Robolectric.buildActivity(DamageActivity.class, started).setup().get();
		View list = damages.findViewById(android.R.id.content);
		MainScreen.waitUntilShown(list, "Kratzer an der Stoßstange hinten");
		assertTrue(MainScreen.shows(list, "Delle in der Fahrertür"));
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// Picasso hands out images in batches every 200 ms
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				return ((ImageView) damages.findViewById(R.id.image_outline)).getDrawable() != null;
			}
		});
		assertTrue(servers.images.requested.contains("/images/outline/small-car.png"));

		VehicleActivity pool = vehicleScreen("2901", "101");
		while (shadowOf(pool).getNextStartedActivity() != null) {
			// the screens started before
		}
		pool.findViewById(R.id.layout_damage).performClick();
		MainScreen.idle();
		assertNull(shadowOf(pool).getNextStartedActivity());
		assertTrue(MainScreen.shows(pool.getWindow().getDecorView(),
				pool.getString(R.string.no_damage_for_pool)));
	}

	/** The vehicle screen with the vehicle as the server sends it, as ConfirmBookingActivity opens it. */
	private static VehicleActivity vehicleScreen(String vehicleUid, String stationUid) {
		AppTestSupport.Answer answer = new AppTestSupport.Answer();
		new HAL3Client().getVehicle(new GetVehicleRequest(vehicleUid), answer, new AccountManager().getCurrent());
		Vehicle vehicle = ((GetVehicleResponse) answer.await().getSerializableExtra("RESULT")).getVehicle();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VehicleActivity.class)
				.putExtra(IntentKeys.STATION_UID.name(), stationUid).putExtra("vehicle", vehicle);
		return Robolectric.buildActivity(VehicleActivity.class, intent).setup().get();
	}
}
