/*
 * Shows a password-reset form with a customer id field and a field that takes either an e-mail
 * address or a phone number, and sends a GeneratePasswordRequest through HAL3Client. The OK button
 * validates the input before it sends anything. validate stores both entered texts in fields, and
 * a later retry reads them from there. Each request gets a fresh ResponseReceiver that unregisters
 * itself on its first broadcast. If the server reports no generated password, one second request
 * goes out with the customer id in the next argument slot, and only after that does the failure
 * dialog appear. A progress spinner replaces the form while a request is pending.
 */
package de.fenvonia.flinkster.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.requests.GeneratePasswordRequest;
import de.fenvonia.flinkster.api.hal3.responses.GeneratePasswordResponse;
import de.fenvonia.multicity.R;

import javax.inject.Inject;

public class ResetPasswordDialogFragment extends BaseDialogFragment {

	private View customView;
	private AlertDialog resetDialog;
	private ResponseReceiver resetPasswordReceiver;
	private TextInputLayout customerIdLayout;
	private TextInputLayout mailOrPhoneNrLayout;
	private LinearLayout spinner; 
	private EditText customerId;
	private EditText mailOrPhoneNr;

	private String customerIdText;
	private String mailOrPhoneNrText;

	@Inject
	HAL3Client hal3Client;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The fields are looked up right after inflation, while the error layouts and the spinner
		// are looked up once the dialog is shown.
		customView = LayoutInflater.from(getActivity()).inflate(
				R.layout.forgot_password_popup, null, false);

		AlertDialog.Builder builder = getDialogBuilder(getActivity());

		resetDialog = builder
				.setView(customView)
				.setTitle(R.string.reset_password_title)
				.setPositiveButton(R.string.reset_password_button,
						new DialogInterface.OnClickListener() {
							// Passing a listener makes the dialog create its positive button, and
							// onShow replaces the click handling on that button later.
							public void onClick(DialogInterface dialog, int id) {
								// empty listener.
							}
						})
				.setNegativeButton(R.string.cancel_button,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).create();

		// The positive button is fetched only after the dialog is shown, since the click handler
		// is attached to that button view.
		resetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				spinner = (LinearLayout) customView.findViewById(R.id.forgot_password_loading_spinner);
				customerIdLayout = (TextInputLayout) customView.findViewById(R.id.customer_id_layout);
				mailOrPhoneNrLayout = (TextInputLayout) customView.findViewById(R.id.mail_or_phone_nr_layout);

				Button okButton = resetDialog.getButton(Dialog.BUTTON_POSITIVE);

				// set listener to prevent dialog to close by incorrect inputs.
				okButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// Besides checking the input, validate refreshes customerIdText and
						// mailOrPhoneNrText, which the request below uses.
						if (validate()) {
							// fields are valid so handle input.
							showProgress();
							
							// calculate the type of the second field (phone or email)
							GeneratePasswordRequest request;
							if (fieldIsPhoneNumber(mailOrPhoneNrText)) {
								request = new GeneratePasswordRequest(
										0,
										customerIdText,
										"",
										mailOrPhoneNrText,
										"");

							} else {
								request = new GeneratePasswordRequest(
										0,
										customerIdText,
										"",
										"",
										mailOrPhoneNrText);

							}
							// The receiver must exist before the call, because the client is
							// handed this field, and true allows one retry.
							createResetPasswordReceiver(true);
							hal3Client.resetPassword(request, resetPasswordReceiver);
						}
					}
				});

			}

		});

		customerId = (EditText) customView.findViewById(R.id.customer_id_text);
		mailOrPhoneNr = (EditText) customView.findViewById(R.id.mail_or_phone_nr_text);

		return resetDialog;
	}

	private void showProgress(){
		customerIdLayout.setVisibility(View.GONE);
		mailOrPhoneNrLayout.setVisibility(View.GONE);
		spinner.setVisibility(View.VISIBLE);
	}

	private void hideProgress(){
		spinner.setVisibility(View.GONE);
		customerIdLayout.setVisibility(View.VISIBLE);
		mailOrPhoneNrLayout.setVisibility(View.VISIBLE);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering here stops a late response from touching views that no longer exist.
		if (resetPasswordReceiver != null) {
			LocalBroadcastManager.getInstance(getContext())
				.unregisterReceiver(resetPasswordReceiver);
			resetPasswordReceiver = null;
		}
	}

	/**
	 * Returns false if either field is empty or the second field is neither a phone number nor an
	 * e-mail address. Errors from earlier runs are cleared first, so a corrected field loses its
	 * message.
	 */
	private boolean validate() {
		customerIdText = customerId.getText().toString();
		mailOrPhoneNrText = mailOrPhoneNr.getText().toString();
		TextInputLayout customerNumberLayout = (TextInputLayout) customView
				.findViewById(R.id.customer_id_layout);
		TextInputLayout mailOrPhoneNrLayout = (TextInputLayout) customView
				.findViewById(R.id.mail_or_phone_nr_layout);

		customerNumberLayout.setErrorEnabled(false);
		mailOrPhoneNrLayout.setErrorEnabled(false);
		customerNumberLayout.setError(null);
		mailOrPhoneNrLayout.setError(null);

		boolean formValid = true;

		// Both fields are checked independently, so both errors can show at once.
		if (customerIdText.equals("")) {
			customerNumberLayout.setErrorEnabled(true);
			customerNumberLayout.setError(getString(R.string.empty_field));
			formValid = false;
		}

		if (mailOrPhoneNrText.equals("")) {
			mailOrPhoneNrLayout.setErrorEnabled(true);
			mailOrPhoneNrLayout.setError(getString(R.string.empty_field));
			formValid = false;
		} else if (!validateFields(mailOrPhoneNrText)) {
			mailOrPhoneNrLayout.setErrorEnabled(true);
			mailOrPhoneNrLayout.setError(getString(R.string.invalid_field));
			formValid = false;
		}

		return formValid;

	}

	private boolean validateFields(String field) {
			return (fieldIsPhoneNumber(field) || fieldIsEmail(field));
	}

	private boolean fieldIsPhoneNumber(String field) {
		// "[0-9]*" also matches an empty string, but validate rejects empty input before this
		// check. "+49170" fails because of the plus sign.
		String MOBILE_PATTERN = "[0-9]*";
		return field.matches(MOBILE_PATTERN);
	}

	private boolean fieldIsEmail(String field) {
		String EMAIL_PATTERN = ".+@.+\\..+";
		return field.matches(EMAIL_PATTERN);
	}

	/**
	 * Opens as a separate dialog after resetDialog has been dismissed.
	 */
	private void showSuccessReset(){
		getDialogBuilder(getActivity())
			.setTitle(R.string.response_success_title)
			.setMessage(R.string.response_success_text)
			.setPositiveButton(R.string.button_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					}).create().show();
	}

	private void showFailureReset(){
		getDialogBuilder(getActivity())
		.setTitle(R.string.error_title)
		.setMessage(R.string.response_failure_text)
		.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).create().show();
	}
	
	/**
	 * Replaces any earlier receiver and unregisters it first, so at most one receiver from this
	 * fragment is registered. The flag decides whether a "not generated" answer triggers a second
	 * request.
	 */
	private void createResetPasswordReceiver(final boolean requestByCustomerNrDone) {
		if (resetPasswordReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity())
					.unregisterReceiver(resetPasswordReceiver);
		}
		resetPasswordReceiver = new ResponseReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each receiver handles one broadcast, and clearing the field keeps onDestroyView
				// from unregistering it twice.
				LocalBroadcastManager.getInstance(context).unregisterReceiver(
						this);
				resetPasswordReceiver = null;
				boolean success = intent.getBooleanExtra(
						"REQUEST_SUCCEEDED", false);
				if(success) {
					GeneratePasswordResponse response = (GeneratePasswordResponse) intent
							.getSerializableExtra("RESULT");
					if(response.isPasswordGenerated()) {
						resetDialog.dismiss();
						showSuccessReset();
					} else {
						// The second attempt moves customerIdText from the second to the third
						// argument and passes false, so at most two requests are sent per click.
						if(requestByCustomerNrDone) {
							GeneratePasswordRequest request;
							if (fieldIsPhoneNumber(mailOrPhoneNrText)) {
								request = new GeneratePasswordRequest(
										0,
										"",
										customerIdText,
										mailOrPhoneNrText,
										"");

							} else {
								request = new GeneratePasswordRequest(
										0,
										"",
										customerIdText,
										"",
										mailOrPhoneNrText);

							}
							createResetPasswordReceiver(false);
							hal3Client.resetPassword(request, resetPasswordReceiver);
						} else {
							// Once the second attempt has also failed, the form comes back and the
							// reset dialog stays open for new input.
							hideProgress();
							showFailureReset();
						}
					}
				} else {
					// A failed request, where REQUEST_SUCCEEDED is missing or false, is passed to
					// handleError from the base class.
					hideProgress();
					handleError(intent);
				}
			}
		};
	}
}
