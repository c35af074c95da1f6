package de.fenvonia.flinkster.car;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.multicity.R;

import java.util.Calendar;

import javax.inject.Inject;

/**
 * Opens the car of a booking (extra "booking") with the customer's PIN. While the booking has not
 * begun it offers to open later or to begin now; otherwise it shows the hint, unless that was
 * turned off, and then the PIN entry.
 */
public class CarRemoteOpenPinActivity extends BaseActivity {

	@Inject
	DataManager dataManager;

	private Booking booking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_remote);
		booking = (Booking) getIntent().getSerializableExtra("booking");

		// Only on a fresh start; after a restore the fragment manager brings back the screen that
		// was showing.
		if (savedInstanceState == null) {
			// A booking that has not begun goes to the open-later screen whatever the hint
			// setting; the hint and PIN entry come only once it has begun.
			if (booking.begin().after(Calendar.getInstance())) {
				// The first screen appears without a transition.
				show(OpenLaterFragment.newInstance(booking), FragmentTransaction.TRANSIT_NONE);
			} else if (dataManager.showOpenCarHint()) {
				show(OpenCarHintPinFragment.newInstance(booking), FragmentTransaction.TRANSIT_NONE);
			} else {
				switchToEnterPin(FragmentTransaction.TRANSIT_NONE);
			}
		}
	}

	/**
	 * @param transition the FragmentTransaction transition to the PIN entry
	 */
	public void switchToEnterPin(int transition) {
		show(EnterPinFragment.newInstance(booking), transition);
	}

	/**
	 * Called by EnterPinFragment when the server answers with the blocked-code error; the PIN
	 * entry is replaced.
	 */
	void switchToCodeDisabled() {
		show(new CodeDisabledFragment(), FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
	}

	private void show(Fragment fragment, int transition) {
		getSupportFragmentManager().beginTransaction().setTransition(transition)
				.replace(R.id.fragment_container, fragment).commit();
	}
}
