/*
 * Calls ProposalTimeframeActivity.actOnLocationPermissionGranted only once fine-location access is
 * granted. The check entry point calls it directly if access is already held. If Android advises a
 * rationale, the activity gets a PermissionRequest for its explanation dialog; otherwise the
 * system prompt opens. The activity forwards permission results to onRequestPermissionsResult,
 * which runs the action on a grant or calls one of two denial callbacks.
 */
package de.fenvonia.flinkster.booking;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ProposalTimeframeActivityPermissionsDispatcher {
  private static final String[] PERMISSION_ACTONLOCATIONPERMISSIONGRANTED = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  /**
   * Matched in onRequestPermissionsResult; results with any other code are ignored.
   */
  private static final int REQUEST_ACTONLOCATIONPERMISSIONGRANTED = 3;

  private ProposalTimeframeActivityPermissionsDispatcher() {
  }

  static void actOnLocationPermissionGrantedWithCheck(ProposalTimeframeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ACTONLOCATIONPERMISSIONGRANTED)) {
      target.actOnLocationPermissionGranted();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ACTONLOCATIONPERMISSIONGRANTED)) {
      target.showExplainDialog(new ActOnLocationPermissionGrantedPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_ACTONLOCATIONPERMISSIONGRANTED, REQUEST_ACTONLOCATIONPERMISSIONGRANTED);
    }
  }

  static void onRequestPermissionsResult(ProposalTimeframeActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ACTONLOCATIONPERMISSIONGRANTED:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.actOnLocationPermissionGranted();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ACTONLOCATIONPERMISSIONGRANTED)) {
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
     * Held weakly so a pending dialog does not keep the activity alive; proceed does nothing once
     * it is gone.
     */
    private final WeakReference<ProposalTimeframeActivity> weakTarget;

    private ActOnLocationPermissionGrantedPermissionRequest(ProposalTimeframeActivity target) {
      this.weakTarget = new WeakReference<ProposalTimeframeActivity>(target);
    }

    @Override
    public void proceed() {
      ProposalTimeframeActivity target = weakTarget.get();
      if (target == null) return;
      // Uses the same code as a direct request, so the answer takes the same result path.
      ActivityCompat.requestPermissions(target, PERMISSION_ACTONLOCATIONPERMISSIONGRANTED, REQUEST_ACTONLOCATIONPERMISSIONGRANTED);
    }
  }
}
