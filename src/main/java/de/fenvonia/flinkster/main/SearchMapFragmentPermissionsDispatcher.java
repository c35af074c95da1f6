/*
 * Runs SearchMapFragment.actOnLocationPermissionGranted with a GoogleMap only when fine location
 * is granted. With the permission already held it runs at once; otherwise the map is kept in a
 * static pending request, and the fragment either shows its rationale dialog with that request or
 * asks for the permission. The answer, passed in from the fragment's onRequestPermissionsResult,
 * grants the pending request or calls one of the two denial callbacks, and the request is then
 * cleared.
 */
package de.fenvonia.flinkster.main;

import com.google.android.gms.maps.GoogleMap;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SearchMapFragmentPermissionsDispatcher {
  private static final String[] PERMISSION_ACTONLOCATIONPERMISSIONGRANTED = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  /**
   * The fragment's onRequestPermissionsResult must pass this code here for the answer to be
   * handled.
   */
  private static final int REQUEST_ACTONLOCATIONPERMISSIONGRANTED = 2;

  /**
   * The request waiting for the user's answer; it keeps the map the action is run with.
   */
  private static ActOnLocationPermissionGrantedPermissionRequest PENDING_ACTONLOCATIONPERMISSIONGRANTED;

  private SearchMapFragmentPermissionsDispatcher() {
  }

  static void actOnLocationPermissionGrantedWithCheck(SearchMapFragment target, GoogleMap map) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ACTONLOCATIONPERMISSIONGRANTED)) {
      target.actOnLocationPermissionGranted(map);
    } else {
      // Only one request waits at a time; a new call replaces the older one and its map.
      PENDING_ACTONLOCATIONPERMISSIONGRANTED = new ActOnLocationPermissionGrantedPermissionRequest(target, map);
      // True after an earlier denial; the dialog gets the request so proceed() can ask again.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_ACTONLOCATIONPERMISSIONGRANTED)) {
        target.showExplainDialog(PENDING_ACTONLOCATIONPERMISSIONGRANTED);
      } else {
        target.requestPermissions(PERMISSION_ACTONLOCATIONPERMISSIONGRANTED, REQUEST_ACTONLOCATIONPERMISSIONGRANTED);
      }
    }
  }

  static void onRequestPermissionsResult(SearchMapFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ACTONLOCATIONPERMISSIONGRANTED:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        // Null when an answer comes with nothing pending, for example after the process was
        // recreated and the static field was reset.
        if (PENDING_ACTONLOCATIONPERMISSIONGRANTED != null) {
          PENDING_ACTONLOCATIONPERMISSIONGRANTED.grant();
        }
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_ACTONLOCATIONPERMISSIONGRANTED)) {
        target.showNeverAskForLocation();
      } else {
        target.showDeniedForLocation();
      }
      // Cleared after every answer to this code, granted or not, so a stale map is not reused.
      PENDING_ACTONLOCATIONPERMISSIONGRANTED = null;
      break;
      default:
      break;
    }
  }

  private static final class ActOnLocationPermissionGrantedPermissionRequest implements PermissionRequest {
    /**
     * Weak so a waiting request does not keep a destroyed fragment alive; once it is gone, proceed
     * and grant do nothing.
     */
    private final WeakReference<SearchMapFragment> weakTarget;

    private final GoogleMap map;

    private ActOnLocationPermissionGrantedPermissionRequest(SearchMapFragment target, GoogleMap map) {
      this.weakTarget = new WeakReference<SearchMapFragment>(target);
      this.map = map;
    }

    @Override
    public void proceed() {
      SearchMapFragment target = weakTarget.get();
      if (target == null) return;
      // Asks with the same code, so the answer comes back through onRequestPermissionsResult to
      // this dispatcher.
      target.requestPermissions(PERMISSION_ACTONLOCATIONPERMISSIONGRANTED, REQUEST_ACTONLOCATIONPERMISSIONGRANTED);
    }

    private void grant() {
      SearchMapFragment target = weakTarget.get();
      if (target == null) return;
      target.actOnLocationPermissionGranted(map);
    }
  }
}
