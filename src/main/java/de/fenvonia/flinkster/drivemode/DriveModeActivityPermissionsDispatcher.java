/*
 * Runs DriveModeActivity.actOnLocationPermissionGranted only once fine location access is held,
 * asking the user for it first when it is missing. A caller invokes
 * actOnLocationPermissionGrantedWithCheck. If the permission is missing, the activity either shows
 * a rationale dialog or the system request is sent at once; the dialog's PermissionRequest sends
 * that same request later, when proceed is called. The activity must forward its permission result
 * to onRequestPermissionsResult, which matches the request code and routes to the granted, denied
 * or never-ask callback.
 */
package de.fenvonia.flinkster.drivemode;

import android.Manifest;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class DriveModeActivityPermissionsDispatcher {
	
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
	 * that carry any other code fall through to the empty default branch.
	 */
	private static final int REQUEST_ACTONLOCATIONPERMISSIONGRANTED = 1;
	
	private static final String[] PERMISSION_ACTONLOCATIONPERMISSIONGRANTED = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
	
	private DriveModeActivityPermissionsDispatcher() { }
	
	static void actOnLocationPermissionGrantedWithCheck(@NonNull DriveModeActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ACTONLOCATIONPERMISSIONGRANTED)) {
			target.actOnLocationPermissionGranted();
		} else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ACTONLOCATIONPERMISSIONGRANTED)) {
			// No request is sent in this branch; the system request goes out only when the dialog
			// calls proceed on the request object.
			target.showExplainDialog(new ActOnLocationPermissionGrantedPermissionRequest(target));
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_ACTONLOCATIONPERMISSIONGRANTED, REQUEST_ACTONLOCATIONPERMISSIONGRANTED);
		}
	}
	
	static void onRequestPermissionsResult(@NonNull DriveModeActivity target, int requestCode, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_ACTONLOCATIONPERMISSIONGRANTED:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.actOnLocationPermissionGranted();
				} else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ACTONLOCATIONPERMISSIONGRANTED)) {
					// A denial where the rationale would no longer be shown is taken as "never ask
					// again"; a denial where it would still be shown is a plain denial.
					target.showNeverAskForLocation();
				} else {
					target.showDeniedForLocation();
				}
				break;
			default:
				break;
		}
	}
	
	private static final class ActOnLocationPermissionGrantedPermissionRequest implements PermissionRequest {
		
		/**
		 * The activity is held weakly so a pending rationale dialog does not keep a finished
		 * activity alive; proceed does nothing once it has been collected.
		 */
		private final WeakReference<DriveModeActivity> weakTarget;
		
		private ActOnLocationPermissionGrantedPermissionRequest(DriveModeActivity target) {
			this.weakTarget = new WeakReference<DriveModeActivity>(target);
		}
		
		@Override
		public void proceed() {
			DriveModeActivity target = weakTarget.get();
			if (target == null) return;
			ActivityCompat.requestPermissions(target, PERMISSION_ACTONLOCATIONPERMISSIONGRANTED, REQUEST_ACTONLOCATIONPERMISSIONGRANTED);
		}
	}
}
