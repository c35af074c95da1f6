package de.fenvonia.flinkster.car;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.multicity.R;

/**
 * Closes the car of a booking (extra "booking"): the hint how to leave the car, then the screen
 * that checks the return zone and locks it.
 */
public class CarRemoteCloseActivity extends BaseActivity {

	private Booking booking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_remote);
		booking = (Booking) getIntent().getSerializableExtra("booking");

		// Only on a fresh start; after a restore the fragment manager brings back the screen that
		// was showing, and adding the hint again would replace it.
		if (savedInstanceState == null) {
			show(new CloseCarHintFragment());
		}
	}

	/**
	 * Called by the lock button of CloseCarHintFragment.
	 */
	void switchToCloseCar() {
		show(CloseCarFragment.newInstance(booking));
	}

	private void show(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
	}
}
