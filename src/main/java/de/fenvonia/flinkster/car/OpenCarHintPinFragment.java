/*
 * Shows the open-car hint with a button that switches the hosting CarRemoteOpenPinActivity to PIN
 * entry and a checkbox that records whether the hint is shown. When either booking check is true,
 * the fragment is marked as free-float.
 */
package de.fenvonia.flinkster.car;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.multicity.R;

public class OpenCarHintPinFragment extends OpenCarHintFragment {

	public static OpenCarHintPinFragment newInstance(Booking bookingInfo) {
		final OpenCarHintPinFragment f = new OpenCarHintPinFragment();
		
		// A null booking leaves the free-float flag unset.
		if (bookingInfo != null) {
			f.setIsFreeFloat(bookingInfo.isCar2Go() || bookingInfo.isMulticity());
		}
		
		return f;
	}
	
	@Override
	protected int contentViewId() {
		return R.layout.open_car_hint_pin_fragment;
	}

	/* (non-Javadoc)
	 * @see de.fenvonia.flinkster.car.OpenCarHintFragment#setupCallbacks()
	 */
	@Override
	protected void setupCallbacks() {
		enterPin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((CarRemoteOpenPinActivity)getActivity()).switchToEnterPin(FragmentTransaction.TRANSIT_NONE);
			}
		});
		
		showHint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showHint.toggle();
				// The checkbox toggles first and the negated new state is passed on, so checking
				// the box passes false to showOpenCarHint.
				dataManager.showOpenCarHint(!showHint.isChecked());
			}
		});
	}
}
