package de.fenvonia.flinkster.error;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;

import de.fenvonia.flinkster.api.hal3.error.CustomFaultCode;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.uimanager.SnackbarManager;
import de.fenvonia.multicity.R;

/**
 * Turns a HAL3Error into a message and shows it as a snackbar on the subclass's view.
 */
public abstract class ErrorDisplay implements IErrorHandler {

	private Context context;

	public ErrorDisplay(Context context) {
		this.context = context;
	}

	@Override
	public void handle(HAL3Error error, String defaultError) {

		SnackbarManager.showMultiLinesBar(getContentView(), buildErrorString(error, defaultError), Snackbar.LENGTH_LONG);
	}

	/**
	 * Precedence is: defaultError when error is null, then the timeout text for
	 * SERVER_UNAVAILABLE, then the user text resource when non-zero, then the raw fault string,
	 * then defaultError when the fault string is empty.
	 */
	private String buildErrorString(HAL3Error error, String defaultError) {
		StringBuilder sbError = new StringBuilder();
		if (error == null) {
			sbError.append(defaultError);

		} else if (CustomFaultCode.SERVER_UNAVAILABLE.getValue().equalsIgnoreCase(error.getFaultCode())) {

			sbError.append(context.getString(R.string.error_request_timeout));

		} else {
			int errorTextId = error.getUserErrorTextId();

			// A resource id of 0 means no user-facing text was assigned.
			if (errorTextId != 0) {

				sbError.append(context.getString(errorTextId));

			} else if (!TextUtils.isEmpty(error.getFaultString())) {

				sbError.append(error.getFaultString());

			} else {

				sbError.append(defaultError);
			}
		}
		return sbError.toString();
	}

	/**
	 * May return null once the backing view or activity has been released.
	 */
	protected abstract View getContentView();

}
