/*
 * Offers to rate the app in the store through a three-button dialog whose buttons share one click
 * listener, then finishes the hosting activity whatever the answer, including when the dialog is
 * cancelled. Only the "never" answer stores anything: a true flag in the injected preferences
 * under the name of LegacyPrefKeys.NO_RATE_APP_POP_UP.
 */
package de.fenvonia.flinkster.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import de.fenvonia.flinkster.api.constants.LegacyPrefKeys;
import de.fenvonia.multicity.R;

import javax.inject.Inject;

/**
 * Asks a customer who gave the best rating to rate the app in the store: now (the store page),
 * later, or never (not asked again). The screen that shows it closes with it.
 */
public class RateAppDialogFragment extends BaseDialogFragment {

    /**
     * Injected before onCreateDialog runs; only the negative button writes to it.
     */
    @Inject
    SharedPreferences preferences;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogInterface.OnClickListener onAnswer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The neutral "later" button matches neither branch and only finishes the
                // activity, so nothing is stored for it.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The store URI is built from the running package name, so it points at
                    // whichever app build is installed.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getActivity().getPackageName())));
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    preferences.edit().putBoolean(LegacyPrefKeys.NO_RATE_APP_POP_UP.name(), true).apply();
                }
                // Runs for every button, after the store intent has been started, so the host
                // screen closes behind the store page.
                getActivity().finish();
            }
        };
        return getDialogBuilder(getActivity())
                .setTitle(R.string.rate_app_title)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_app_now, onAnswer)
                .setNeutralButton(R.string.rate_app_later, onAnswer)
                .setNegativeButton(R.string.rate_app_never, onAnswer)
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or a touch outside cancels instead of clicking a button, so the activity is
        // finished here as well, as for the buttons.
        getActivity().finish();
    }
}
