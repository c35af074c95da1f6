/*
 * Reads the PIN from the field, trimmed, and sends it with the booking's uid through
 * hal3Client.unlockVehicle. The reply arrives as a local broadcast at a receiver made for each
 * press. While a request is open the button is disabled and a progress dialog shows. The receiver
 * unregisters itself on the reply, so onDestroy only has to unregister one that is still waiting.
 * On failure the receiver picks one of two screens, depending on the error code.
 */
package de.fenvonia.flinkster.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.UnlockVehicleRequest;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.drivemode.DriveModeActivity;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;
import de.fenvonia.multicity.R;

import javax.inject.Inject;

/**
 * Takes the customer's PIN and opens the car with it; once it is open, drive mode takes over. A
 * wrong PIN is shown as the server's error, a code the server has blocked leads to the
 * code-disabled screen.
 */
public class EnterPinFragment extends FlinksterBaseFragment {

	/** The server's error code for a blocked code. */
	private static final int CODE_DISABLED = 3003;

	@Inject
	HAL3Client hal3Client;

	@Inject
	AccountManager accountManager;

	private Booking booking;

	private EditText pinText;

	private View unlockButton;

	/**
	 * Non-null only between a press and its reply; onDestroy relies on that to unregister a
	 * receiver whose reply never came.
	 */
	private ResponseReceiver unlockReceiver;

	public static EnterPinFragment newInstance(Booking booking) {
		EnterPinFragment f = new EnterPinFragment();
		Bundle args = new Bundle();
		args.putSerializable("booking", booking);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.enter_pin_fragment, container, false);
		booking = (Booking) getArguments().getSerializable("booking");

		pinText = (EditText) rootView.findViewById(R.id.edit_pin);
		unlockButton = rootView.findViewById(R.id.button_unlock);
		unlockButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Spaces around the PIN are dropped; an empty field is still sent, as an empty
				// string.
				unlock(pinText.getText().toString().trim());
			}
		});
		return rootView;
	}

	@Override
	public void onDestroy() {
		if (unlockReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(unlockReceiver);
		}
		super.onDestroy();
	}

	private void unlock(String pin) {
		// Disabling the button stops a second press from starting a second request and overwriting
		// unlockReceiver before the first reply arrives.
		unlockButton.setEnabled(false);
		((BaseActivity) getActivity()).showProgressDialog(R.string.opencar_opening);
		unlockReceiver = new ResponseReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Unregistering first makes the receiver handle exactly one reply.
				LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
				unlockReceiver = null;
				((BaseActivity) getActivity()).hideProgressDialog();
				HAL3Error error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
				// The success flag defaults to false, so a reply without it counts as a failure;
				// on success any error extra is ignored.
				if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
					startActivity(new Intent(getActivity(), DriveModeActivity.class).putExtra("booking", booking));
					// Finishing removes the PIN screen, so going back from drive mode does not
					// return to it.
					getActivity().finish();
				} else if (error != null && error.getErrorCode() == CODE_DISABLED) {
					((CarRemoteOpenPinActivity) getActivity()).switchToCodeDisabled();
				} else {
					// A plain wrong PIN clears the field for a new attempt and re-enables the
					// button that the press disabled.
					pinText.setText("");
					unlockButton.setEnabled(true);
					handleError(intent);
				}
			}
		};
		// Integer.parseInt throws NumberFormatException unless the booking uid is all digits, so
		// the uid must be numeric here.
		hal3Client.unlockVehicle(new UnlockVehicleRequest(Integer.parseInt(booking.getUid()), pin), unlockReceiver,
				accountManager.getCurrent());
	}
}
