/*
 * Static factories that build AlertDialogs from the app's string resources. Each returns the
 * created dialog without showing it. A button given a null listener only dismisses the dialog.
 */
package de.fenvonia.flinkster.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;

import de.fenvonia.multicity.R;

import permissions.dispatcher.PermissionRequest;

/**
 * The app's simple alert dialogs; the caller shows them.
 */
public final class DialogCreator {

    /**
     * No instances; the class only holds static factories.
     */
    private DialogCreator() {
    }

    /**
     * Asks before logging out; the listener runs on confirmation.
     */
    public static AlertDialog createLogoutDialog(Context context, DialogInterface.OnClickListener onLogout) {
        // Cancel has no listener and only dismisses, so onLogout runs on the positive button
        // alone.
        return new AlertDialog.Builder(context)
                .setTitle(R.string.logout_title)
                .setMessage(R.string.logout_message)
                .setPositiveButton(R.string.logout_button, onLogout)
                .setNegativeButton(R.string.cancel_button, null)
                .create();
    }

    /**
     * Unlike the other factories, title and message are plain strings; note the order, message
     * before title.
     */
    public static AlertDialog createSimpleMessageDialog(Context context, String message, String title) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.button_ok, null)
                .create();
    }

    /**
     * Explains why the location is needed; OK asks for the permission again.
     */
    public static AlertDialog createPermissionRationalDialog(Context context, final PermissionRequest request) {
        // No title is set. Cancel only dismisses, so request.proceed() runs on OK alone.
        return new AlertDialog.Builder(context)
                .setMessage(R.string.permission_location_rationale)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks for the permission again through the PermissionRequest handed in.
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.cancel_button, null)
                .create();
    }

    /**
     * Lists the car classes; the adapter's rows handle their own clicks.
     */
    public static AlertDialog createCarClassesDialog(Context context, ArrayAdapter<String> adapter) {
        // The null item listener means the dialog adds no behaviour of its own on a row tap; OK
        // dismisses it.
        return new AlertDialog.Builder(context)
                .setTitle(R.string.car_classes_title)
                .setAdapter(adapter, null)
                .setPositiveButton(R.string.button_ok, null)
                .create();
    }
}
