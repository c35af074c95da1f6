/*
 * Base activity for the app's screens. It injects a logger on creation, treats the action bar's
 * home button as finishing the screen, and manages one progress dialog at a time. Errors go to an
 * IErrorHandler, by default an ActivityErrorHandler, either as a HAL3Error or read out of an
 * Intent.
 */
package de.fenvonia.flinkster;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ProgressBar;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.error.ActivityErrorHandler;
import de.fenvonia.flinkster.error.IErrorHandler;
import de.fenvonia.multicity.R;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;

public class BaseActivity extends AppCompatActivity {
    @Inject
    @Named("activity")
    Logger logActivity;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before the first use of logActivity, which stays null until then.
        FlinksterApplication.inject(this);
        logActivity.debug("onCreate " + this);
    }

    protected void goHome() {
        // By default home just closes this screen; subclasses can override it.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;

        if (item.getItemId() == android.R.id.home) {
            goHome();
            retValue = true;

        } else {
            retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sets the title on the support action bar only, so an action bar must be present.
        this.getSupportActionBar().setTitle(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        hideProgressDialog();
    }

    public void showProgressDialog(int request) {
        showProgressDialog(request, false);
    }

    public void showProgressDialog(int request, boolean cancelable) {
        showProgressDialog(request, cancelable, null);
    }

    public void showProgressDialog(int request, boolean cancelable, final DialogInterface.OnCancelListener onCancelListener) {
        // Uses R.string.label_please_wait as the message.
        showProgressDialog(request, R.string.label_please_wait, cancelable, onCancelListener);
    }

    public void showProgressDialog(int request, int message, boolean cancelable) {
        showProgressDialog(request, message, cancelable, null);
    }

    private void showProgressDialog(int request, int message, boolean cancelable, final DialogInterface.OnCancelListener onCancelListener) {
        // request and message are string resource ids for the title and the text. Each call
        // replaces the stored dialog, which hideProgressDialog later dismisses.
        progressDialog = ProgressDialog.show(this, getString(request), getString(message), true, cancelable);

        if (onCancelListener != null) {
            progressDialog.setOnCancelListener(onCancelListener);
        }

        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);

        // Before Lollipop a custom drawable colours the spinner. From Lollipop on, the dialog's
        // ProgressBar, found by android.R.id.progress, is tinted with colorPrimary instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_circle_red));
        } else {
            ProgressBar progress = (ProgressBar) progressDialog.findViewById(android.R.id.progress);
            progress.setIndeterminateTintMode(PorterDuff.Mode.SRC_ATOP);
            ColorStateList colors = getResources().getColorStateList(R.color.colorPrimary);
            progress.setIndeterminateTintList(colors);
        }
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog was shown or it is no longer visible.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected IErrorHandler errorHandler() {
        // A new handler is built on each call; subclasses can override this to change how errors
        // are handled.
        return new ActivityErrorHandler(this);
    }

    public void handleError(Intent intent) {
        handleError(intent, getString(R.string.error_request));
    }

    public void handleError(HAL3Error error) {
        handleError(error, getString(R.string.error_request));
    }

    protected void handleError(Intent intent, String defaultMessage) {
        // Reads the serializable extra RESULT_ERROR and casts it to HAL3Error; a missing extra
        // passes null on to the handler.
        HAL3Error error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
        handleError(error, defaultMessage);
    }

    public void handleError(HAL3Error error, String defaultMessage) {
        errorHandler().handle(error, defaultMessage);
    }
}
