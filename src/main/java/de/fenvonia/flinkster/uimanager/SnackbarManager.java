/*
 * Shows a snackbar whose text may wrap over several lines, and logs a message instead of showing
 * anything when no parent view is given.
 */
package de.fenvonia.flinkster.uimanager;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.seltetec.core.logging.TraceLog;

import de.fenvonia.multicity.R;

public final class SnackbarManager {

    public static void showMultiLinesBar(View viewParent, String message, int duration) {
        if (viewParent != null) {
            Snackbar snackbar = Snackbar.make(viewParent, message, duration);
            TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            // Clearing single-line mode lets a long message wrap instead of being cut to one line.
            snackbarTextView.setSingleLine(false);
            snackbar.show();
        } else {
            TraceLog.Log("SnackbarManager", "snack parent view cannot be null");
        }
    }
}
