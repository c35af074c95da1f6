package de.fenvonia.flinkster.car;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.LockVehicleRequest;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.booking.delegates.ApiClientHelper;
import de.fenvonia.flinkster.car.zone.CheckLocationInZoneService;
import de.fenvonia.flinkster.car.zone.CheckLocationInZoneServiceFactory;
import de.fenvonia.flinkster.dialog.FeedbackDialogFragment;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;
import de.fenvonia.multicity.R;

import javax.inject.Inject;

/**
 * Locks the car once the device is inside the return zone of the booked station (a station with
 * fixed parking has none). Outside the zone, or without a location, it says so and leaves the car
 * open. After locking, the customer is asked for feedback, once per booking.
 */
public class CloseCarFragment extends FlinksterBaseFragment implements CheckLocationInZoneService.OnCheckCompletedListener {

	@Inject
	HAL3Client hal3Client;

	@Inject
	AccountManager accountManager;

	private Booking booking;

	private TextView statusText;

	private CheckLocationInZoneService checkService;

	private ApiClientHelper apiClientHelper;

	public static CloseCarFragment newInstance(Booking booking) {
		CloseCarFragment f = new CloseCarFragment();
		Bundle args = new Bundle();
		args.putSerializable("booking", booking);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.close_car_fragment, container, false);
		// Read here so that the booking is set before onActivityCreated builds the check service
		// with it.
		booking = (Booking) getArguments().getSerializable("booking");
		statusText = (TextView) rootView.findViewById(R.id.text_close_car);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Built once the activity exists; this fragment is the listener and gets the result in
		// onCheckCompleted.
		checkService = new CheckLocationInZoneServiceFactory().getCheckLocationInZoneService(hal3Client, booking,
				this, accountManager.getCurrent());
		// The helper is given the check service and started here; onDestroy stops it before the
		// check is cancelled.
		apiClientHelper = new ApiClientHelper(getActivity(), checkService);
		apiClientHelper.onStart();
	}

	@Override
	public void onDestroy() {
		// The helper is stopped first, then the pending check is cancelled, both while
		// getActivity() still returns the activity.
		apiClientHelper.onStop();
		checkService.cancelCheckService(getActivity());
		super.onDestroy();
	}

	@Override
	public void onCheckCompleted(CheckLocationInZoneService.Result result) {
		switch (result) {
		case INSIDE:
		// A station with fixed parking has no zone to check, so it is locked like a car inside the
		// zone.
		case STATION_NOT_VIRTUAL:
			// No receiver is given for the lock request; the locked text and the feedback question
			// follow at once.
			hal3Client.lockVehicle(new LockVehicleRequest(booking.getUid()), accountManager.getCurrent());
			statusText.setText(R.string.closecar_locked);
			askForFeedback();
			break;
		case OUTSIDE:
			statusText.setText(R.string.closecar_outside_zone);
			break;
		case LOCATION_NOT_AVAILABLE:
			statusText.setText(R.string.closecar_no_location);
			break;
		// Any other result shows the general failure text and leaves the car open.
		default:
			statusText.setText(R.string.closecar_check_failed);
			break;
		}
	}

	/**
	 * Asks once per booking: the booking uid is kept in the feedback preferences, which the booking
	 * list clears of bookings that are over.
	 */
	private void askForFeedback() {
		SharedPreferences asked = getActivity().getSharedPreferences(getString(R.string.pref_customer_feedback),
				Context.MODE_PRIVATE);
		// Only the presence of the key counts, not its stored value.
		if (!asked.contains(booking.getUid())) {
			// Marked before the dialog is shown, so locking again in the same booking does not ask
			// again, even if this dialog was dismissed.
			asked.edit().putBoolean(booking.getUid(), true).apply();
			FeedbackDialogFragment.newInstance(booking).show(getFragmentManager(), "feedbackDialog");
		}
	}
}
