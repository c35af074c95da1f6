package de.fenvonia.flinkster.car;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.multicity.R;

import javax.inject.Inject;

/**
 * Opens the car of a booking (extra "booking") that needs no PIN: the hint, unless that was turned
 * off, then the screen that opens it.
 */
public class CarRemoteOpenActivity extends BaseActivity {

	@Inject
	DataManager dataManager;

	private Booking booking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_remote);
		booking = (Booking) getIntent().getSerializableExtra("booking");

		// Only on a fresh start; after a restore the fragment manager already holds the hint or
		// the open screen.
		if (savedInstanceState == null) {
			if (dataManager.showOpenCarHint()) {
				OpenCarHintFragment hint = new OpenCarHintFragment();
				// Either flag counts as free-floating and picks the business-area texts of the
				// hint.
				hint.setIsFreeFloat(booking.isCar2Go() || booking.isMulticity());
				show(hint);
			} else {
				switchToOpenCar();
			}
		}
	}

	/**
	 * Reached at once when the hint is turned off, otherwise from the hint's button.
	 */
	void switchToOpenCar() {
		show(OpenCarFragment.newInstance(booking));
	}

	private void show(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
	}
}
