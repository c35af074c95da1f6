package de.fenvonia.flinkster.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.error.FragmentErrorHandler;
import de.fenvonia.multicity.R;

/**
 * Base of the app's dialogs: injects the subclass on construction, builds the alert dialogs and
 * shows request errors inside the dialog's window.
 */
public class BaseDialogFragment extends DialogFragment {

    public BaseDialogFragment() {
        // Subclass @Inject fields must have no initializers; those run after this constructor and
        // would overwrite the injected values.
        FlinksterApplication.inject(this);
    }

    protected AlertDialog.Builder getDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * Expects a HAL3Error under "RESULT_ERROR"; without one the default message is shown.
     */
    protected void handleError(Intent intent) {
        // A detached fragment has no dialog or activity to show the error in, so the error is
        // dropped.
        if (isAdded()) {
            HAL3Error error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
            // Shown in the dialog's own window, so the message appears over the dialog and not
            // behind it on the activity.
            new FragmentErrorHandler(getDialog().getWindow().getDecorView(), getActivity())
                    .handle(error, getString(R.string.error_request));
        }
    }
}
