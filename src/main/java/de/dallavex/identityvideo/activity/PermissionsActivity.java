/*
 * Makes sure camera, microphone and external-storage write permissions are all granted, and
 * reports the outcome to its caller as RESULT_OK or RESULT_CANCELED. On creation it checks them
 * and, if any is missing, either asks the system directly or first shows a rationale dialog. After
 * a denial for which PermissionUtil reports that no rationale should be shown, it offers the app
 * settings screen, then checks again when that screen returns. Both dialogs are not cancelable, so
 * every path ends in a new request, the settings screen or finishWithResult.
 */
package de.dallavex.identityvideo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import de.dallavex.identityvideo.PermissionUtil;
import de.dallavex.identityvideo.sdk.R;

public class PermissionsActivity extends AppCompatActivity {

	/**
	 * Links the system's answer in onRequestPermissionsResult to this request, which covers all
	 * three entries of PERMISSIONS, not only storage.
	 */
	private static final int REQUEST_STORAGE_PERMISSION = 111;
	/**
	 * Marks the return from the app settings screen in onActivityResult.
	 */
	private static final int REQUEST_APPLICATION_SETTINGS = 113;

	/**
	 * Requested and checked as one group: success needs every entry granted.
	 */
	private static final String[] PERMISSIONS = new String[] {
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	
	/**
	 * Holds whichever of the two dialogs was shown last, so onDestroy can dismiss it.
	 */
	private AlertDialog permissionDialog;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);

		// If everything is already granted, the activity finishes at once with RESULT_OK and shows
		// no dialog.
		checkPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Dismisses the dialog so it does not leak a window when the activity is destroyed; in
        // the background it stays, to be answered when the user returns.
        if (permissionDialog != null) {
        	permissionDialog.dismiss();
        }
    }
    
    private void checkPermissions() {
    	if (!PermissionUtil.hasSelfPermissions(this, PERMISSIONS)) {
    		this.requestPermission();
    	} else {
    		finishWithResult(true);
    	}
    }
    
    private void requestPermission() {
		if (PermissionUtil.shouldShowRequestPermissionRationale(this, PERMISSIONS)) {
			showRequestPermissionRationale();
		} else {
			// permissions have not been granted yet. Request them directly.
			ActivityCompat.requestPermissions(PermissionsActivity.this, PERMISSIONS, REQUEST_STORAGE_PERMISSION);
		}
    }
    
    private void showRequestPermissionRationale() {
       // Not cancelable, so back or an outside tap cannot close it; the user must pick a button,
       // which leads either to the system request or to a canceled finish.
       permissionDialog = new AlertDialog.Builder(this)
		.setTitle(R.string.identity_permissions_title)
		.setMessage(R.string.identity_permissions_rationale_message)
		.setPositiveButton(R.string.identity_permissions_rationale_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityCompat.requestPermissions(PermissionsActivity.this, PERMISSIONS, REQUEST_STORAGE_PERMISSION);
			}
		})
		.setNegativeButton(R.string.identity_permissions_rationale_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				finishWithResult(false);
			}
		})
		.setCancelable(false)
		.show();
	}
    
    private void showOpenSettingsMessage() {
       permissionDialog = new AlertDialog.Builder(this)
		.setTitle(R.string.identity_permissions_settings_title)
		.setMessage(R.string.identity_permissions_settings_message)
		.setPositiveButton(R.string.identity_permissions_settings_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final Intent i = new Intent();
				i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// The "package" URI with this app's package name makes the details screen open for
				// this app.
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				i.setData(uri);
				// Started for a result so the return lands in onActivityResult; the result code
				// from settings is ignored there and only the fresh check counts.
				startActivityForResult(i, REQUEST_APPLICATION_SETTINGS);
			}
		})
		.setNegativeButton(R.string.identity_permissions_settings_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				finishWithResult(false);
			}
		})
		.setCancelable(false)
		.show();
	}

    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		if (requestCode == REQUEST_STORAGE_PERMISSION) {
			// For a target SDK below Android M (API 23) the grant results are not used to decide
			// failure: if the actual state still lacks a permission, the activity finishes
			// canceled.
			if (PermissionUtil.getTargetSdkVersion(this) < Build.VERSION_CODES.M && !PermissionUtil.hasSelfPermissions(this, PermissionsActivity.PERMISSIONS)) {
				finishWithResult(false);
			} else {
				if (PermissionUtil.verifyPermissions(grantResults)) {
					// Permission has been granted, work with it
					finishWithResult(true);
				} else {
					// Permission request was denied.
					if (!PermissionUtil.shouldShowRequestPermissionRationale(this, PermissionsActivity.PERMISSIONS)) {
						showOpenSettingsMessage();
					} else {
						// A rationale could still be shown, but this activity does not ask a
						// second time and reports the refusal.
						finishWithResult(false);
					}
				}
			}
		} else {
			// Other request codes go to the superclass, for example requests made by fragments.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	if (requestCode == REQUEST_APPLICATION_SETTINGS) {
    		// Rechecking either finishes with RESULT_OK or runs the request path again, which may
    		// show the settings dialog once more.
    		checkPermissions();
    	}
    }

	/**
	 * setResult must come before finish so that the caller's onActivityResult receives this code.
	 */
	private void finishWithResult(boolean ok) {
		if (ok) {
			setResult(Activity.RESULT_OK);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		
		finish();
	}
}
