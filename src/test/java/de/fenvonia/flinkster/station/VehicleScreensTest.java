package de.fenvonia.flinkster.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.requests.GetVehicleRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetVehicleResponse;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.availability.AvailabilityActivity;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.damage.DamageActivity;
import de.fenvonia.flinkster.main.MainScreen;
import de.fenvonia.multicity.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas.RectPaintHistoryEvent;
import org.robolectric.shadows.ShadowLegacyCanvas;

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

	@Test
	public void availabilityShowsTheOccupiedTimesTheServerHolds() {
		MainScreen.loggedIn("100200", "geheim");
		// the Golf is booked for three hours in two days
		Calendar booked = Calendar.getInstance();
		booked.setTimeInMillis(servers.hal3.booking("900001").path("begin").asLong());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AvailabilityActivity.class)
				.putExtra(IntentKeys.STATION_UID.name(), "101").putExtra("vehicle", vehicle("2002"));
		final AvailabilityActivity screen = Robolectric.buildActivity(AvailabilityActivity.class, intent).setup().get();

		Calendar day = midnight(SearchSettings.getInstance().cloneBegin());
		while (day.before(midnight(booked))) {
			View next = screen.findViewById(R.id.increment_arrow);
			next.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(booked.getTime()),
				MainScreen.text(screen.findViewById(android.R.id.content), R.id.text_day));
		int slot = (int) ((booked.getTimeInMillis() - day.getTimeInMillis()) / (15 * 60000L));
		final List<Integer> bookedSlots = new ArrayList<Integer>();
		for (int i = slot; i < slot + 12 && i < 96; i++) {
			bookedSlots.add(i);
		}
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return occupiedSlots(screen).equals(bookedSlots);
			}
		});
	}

	/** The quarter hours of the shown day that the timeline paints as occupied. */
	private static List<Integer> occupiedSlots(AvailabilityActivity screen) {
		View timeline = screen.findViewById(R.id.timeline);
		timeline.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		timeline.layout(0, 0, 960, 40);
		Canvas canvas = new Canvas(Bitmap.createBitmap(960, 40, Bitmap.Config.ARGB_8888));
		timeline.draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		int occupied = ContextCompat.getColor(screen, R.color.available_occupancy);
		List<Integer> slots = new ArrayList<Integer>();
		for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++) {
			RectPaintHistoryEvent rect = drawn.getDrawnRect(i);
			for (int slot = Math.round(rect.left / 10); rect.paint.getColor() == occupied
					&& slot < Math.round(rect.right / 10); slot++) {
				slots.add(slot);
			}
		}
		return slots;
	}

	private static Calendar midnight(Calendar time) {
		Calendar midnight = (Calendar) time.clone();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		return midnight;
	}

	/** The vehicle screen with the vehicle as the server sends it, as ConfirmBookingActivity opens it. */
	private static VehicleActivity vehicleScreen(String vehicleUid, String stationUid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VehicleActivity.class)
				.putExtra(IntentKeys.STATION_UID.name(), stationUid).putExtra("vehicle", vehicle(vehicleUid));
		return Robolectric.buildActivity(VehicleActivity.class, intent).setup().get();
	}

	/** The vehicle as the server sends it to the logged-in app. */
	private static Vehicle vehicle(String vehicleUid) {
		AppTestSupport.Answer answer = new AppTestSupport.Answer();
		new HAL3Client().getVehicle(new GetVehicleRequest(vehicleUid), answer, new AccountManager().getCurrent());
		return ((GetVehicleResponse) answer.await().getSerializableExtra("RESULT")).getVehicle();
	}
}
