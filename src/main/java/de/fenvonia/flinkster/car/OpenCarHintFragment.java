package de.fenvonia.flinkster.car;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;
import de.fenvonia.multicity.R;

import javax.inject.Inject;

/**
 * Hint before a car is opened without PIN: where the car is and how to leave it, a button that
 * goes on to opening it and a check that turns the hint off for the next time.
 */
public class OpenCarHintFragment extends FlinksterBaseFragment {

	@Inject
	DataManager dataManager;

	/**
	 * Protected, as are contentViewId and setupCallbacks, for subclasses; a replaced layout still
	 * needs button_enter_pin, check_show_hint and text_hint.
	 */
	protected View enterPin;

	protected CheckedTextView showHint;

	private boolean isFreeFloat;

	/**
	 * Read in onCreateView, so it has to be set before the fragment is shown.
	 */
	void setIsFreeFloat(boolean isFreeFloat) {
		this.isFreeFloat = isFreeFloat;
	}

	protected int contentViewId() {
		return R.layout.open_car_hint_fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(contentViewId(), container, false);

		enterPin = rootView.findViewById(R.id.button_enter_pin);
		showHint = (CheckedTextView) rootView.findViewById(R.id.check_show_hint);

		// The same hint as the open-later screen: a free-floating car is left in the business
		// area, a station car at its station.
		((TextView) rootView.findViewById(R.id.text_hint)).setText(getString(R.string.open_car_hint_1)
				+ "\n\n" + getString(isFreeFloat ? R.string.open_car_hint_2_free_float : R.string.open_car_hint_2)
				+ "\n\n" + getString(isFreeFloat ? R.string.open_car_hint_3_free_float : R.string.open_car_hint_3));
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setupCallbacks();
	}

	/**
	 * The default ties the button to CarRemoteOpenActivity; under another activity the cast
	 * throws.
	 */
	protected void setupCallbacks() {
		enterPin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((CarRemoteOpenActivity) getActivity()).switchToOpenCar();
			}
		});

		showHint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggled by hand, since a CheckedTextView does not change its own state on click.
				showHint.toggle();
				// Checked means not to show the hint again, so the stored setting is the inverse.
				dataManager.showOpenCarHint(!showHint.isChecked());
			}
		});
	}
}
