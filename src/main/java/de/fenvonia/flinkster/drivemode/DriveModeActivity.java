/*
 * Shows the booked vehicle and its plate from the Booking in the intent, with a lock button that
 * passes the same Booking on to CarRemoteCloseActivity. The zone check starts only through the
 * permissions dispatcher: once fine location is granted, actOnLocationPermissionGranted builds a
 * CheckLocationInZoneService and an ApiClientHelper around it, and the service reports back
 * through onCheckCompleted, which sets the zone text. onDestroy stops the helper and cancels the
 * check only when they were created.
 */
package de.fenvonia.flinkster.drivemode;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.booking.delegates.ApiClientHelper;
import de.fenvonia.flinkster.car.CarRemoteCloseActivity;
import de.fenvonia.flinkster.car.zone.CheckLocationInZoneService;
import de.fenvonia.flinkster.car.zone.CheckLocationInZoneServiceFactory;
import de.fenvonia.flinkster.dialog.DialogCreator;
import de.fenvonia.flinkster.uimanager.SnackbarManager;
import de.fenvonia.multicity.R;

import javax.inject.Inject;

import permissions.dispatcher.PermissionRequest;

/**
 * The screen of an open car (extra "booking"), between opening and closing it: the vehicle, whether
 * the device is inside the return zone (which needs the location permission) and the button that
 * leads to closing the car.
 */
public class DriveModeActivity extends BaseActivity implements CheckLocationInZoneService.OnCheckCompletedListener {

	@Inject
	HAL3Client hal3Client;

	@Inject
	AccountManager accountManager;

	/**
	 * Read from the intent in onCreate; it must be present, since its vehicle is read right away.
	 */
	private Booking booking;

	private TextView zoneText;

	private ApiClientHelper apiClientHelper;

	/**
	 * Both this and apiClientHelper stay null until the location permission is granted, and they
	 * are assigned together.
	 */
	private CheckLocationInZoneService checkService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drive_mode);
		booking = (Booking) getIntent().getSerializableExtra("booking");

		((TextView) findViewById(R.id.text_vehicle)).setText(booking.getVehicle().displayModelAndBrand(this)
				+ "\n" + booking.getVehicle().getLicensePlate());
		zoneText = (TextView) findViewById(R.id.text_zone);
		findViewById(R.id.button_lock).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(DriveModeActivity.this, CarRemoteCloseActivity.class).putExtra("booking", booking));
			}
		});

		// Either runs actOnLocationPermissionGranted at once when the permission is held or asks
		// for it; the answer returns through onRequestPermissionsResult.
		DriveModeActivityPermissionsDispatcher.actOnLocationPermissionGrantedWithCheck(this);
	}

	@Override
	protected void onDestroy() {
		// Testing the helper covers checkService too, because both are assigned in the same
		// method.
		if (apiClientHelper != null) {
			apiClientHelper.onStop();
			checkService.cancelCheckService(this);
		}
		super.onDestroy();
	}

	/**
	 * Called by the permissions dispatcher once fine location is granted: checks the return zone
	 * with the device's location.
	 */
	void actOnLocationPermissionGranted() {
		// This activity is passed as the listener, so the result arrives in onCheckCompleted.
		checkService = new CheckLocationInZoneServiceFactory().getCheckLocationInZoneService(hal3Client, booking,
				this, accountManager.getCurrent());
		apiClientHelper = new ApiClientHelper(this, checkService);
		// Started here rather than in a lifecycle callback, because the check may begin only after
		// the permission is granted.
		apiClientHelper.onStart();
	}

	@Override
	public void onCheckCompleted(CheckLocationInZoneService.Result result) {
		switch (result) {
		case INSIDE:
		// A station that is not virtual is treated like being inside the zone and gets the same
		// text.
		case STATION_NOT_VIRTUAL:
			zoneText.setText(R.string.drivemode_inside_zone);
			break;
		case OUTSIDE:
			zoneText.setText(R.string.drivemode_outside_zone);
			break;
		case LOCATION_NOT_AVAILABLE:
			zoneText.setText(R.string.toast_location_not_available);
			break;
		// Any other result shows the generic check-failed text.
		default:
			zoneText.setText(R.string.closecar_check_failed);
			break;
		}
	}

	/**
	 * Called by the dispatcher with the pending request, which the rationale dialog receives.
	 */
	void showExplainDialog(PermissionRequest request) {
		DialogCreator.createPermissionRationalDialog(this, request).show();
	}

	/**
	 * Denial and permanent denial show the same snackbar; the zone text keeps the value from the
	 * layout.
	 */
	void showDeniedForLocation() {
		SnackbarManager.showMultiLinesBar(findViewById(android.R.id.content), getString(R.string.toast_location_not_available), Snackbar.LENGTH_LONG);
	}

	void showNeverAskForLocation() {
		SnackbarManager.showMultiLinesBar(findViewById(android.R.id.content), getString(R.string.toast_location_not_available), Snackbar.LENGTH_LONG);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the answer to the dispatcher, which runs the granted action or one of the denial
		// callbacks.
		DriveModeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}
}
