package de.fenvonia.flinkster.car;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;
import de.fenvonia.multicity.R;

/**
 * How to leave the car before it is locked, with the button that goes on to locking it.
 */
public class CloseCarHintFragment extends FlinksterBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.close_car_hint_fragment, container, false);
		// The cast ties this fragment to CarRemoteCloseActivity; under any other activity the
		// click throws ClassCastException.
		rootView.findViewById(R.id.button_lock).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((CarRemoteCloseActivity) getActivity()).switchToCloseCar();
			}
		});
		return rootView;
	}
}
