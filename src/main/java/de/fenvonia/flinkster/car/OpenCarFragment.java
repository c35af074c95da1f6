/*
 * Sends an unlock request for the booking's uid, with no PIN, when the button is pressed, and
 * waits for the reply as a local broadcast. Until the reply comes, the button stays disabled and a
 * progress dialog shows. Success starts DriveModeActivity with the booking and finishes the
 * hosting activity. Failure re-enables the button and hands the intent to handleError.
 */
package de.fenvonia.flinkster.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.UnlockVehicleRequest;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.drivemode.DriveModeActivity;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;
import de.fenvonia.multicity.R;

import javax.inject.Inject;

/**
 * Opens the car of a booking that needs no PIN; once it is open, drive mode takes over.
 */
public class OpenCarFragment extends FlinksterBaseFragment {

	@Inject
	HAL3Client hal3Client;

	@Inject
	AccountManager accountManager;

	private Booking booking;

	private View openButton;

	/**
	 * Set only while a request is open, so onDestroy can unregister a receiver still waiting for
	 * its reply.
	 */
	private ResponseReceiver unlockReceiver;

	public static OpenCarFragment newInstance(Booking booking) {
		OpenCarFragment f = new OpenCarFragment();
		Bundle args = new Bundle();
		args.putSerializable("booking", booking);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.open_car_fragment, container, false);
		booking = (Booking) getArguments().getSerializable("booking");

		openButton = rootView.findViewById(R.id.button_unlock);
		openButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				unlock();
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

	private void unlock() {
		// Disabled so that repeated presses cannot send several unlock requests or replace the
		// pending receiver.
		openButton.setEnabled(false);
		((BaseActivity) getActivity()).showProgressDialog(R.string.opencar_opening);
		unlockReceiver = new ResponseReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Each receiver handles a single reply and then drops itself.
				LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
				unlockReceiver = null;
				((BaseActivity) getActivity()).hideProgressDialog();
				// A missing success flag reads as false and takes the error path.
				if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
					startActivity(new Intent(getActivity(), DriveModeActivity.class).putExtra("booking", booking));
					getActivity().finish();
				} else {
					openButton.setEnabled(true);
					handleError(intent);
				}
			}
		};
		// Uses the request form without a PIN. The uid goes through Integer.parseInt, so a
		// non-numeric uid throws before anything is sent.
		hal3Client.unlockVehicle(new UnlockVehicleRequest(Integer.parseInt(booking.getUid())), unlockReceiver,
				accountManager.getCurrent());
	}
}
