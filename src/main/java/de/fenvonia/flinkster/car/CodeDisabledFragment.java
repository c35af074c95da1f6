package de.fenvonia.flinkster.car;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;
import de.fenvonia.multicity.R;

/**
 * Shown in place of the PIN entry once the server has blocked the code of the booking.
 */
public class CodeDisabledFragment extends FlinksterBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A plain screen; nothing on it leads back to the PIN entry, which the replace left
		// without a back stack entry.
		return inflater.inflate(R.layout.code_disabled_fragment, container, false);
	}
}
