/*
 * Collects a voucher code in a custom alert dialog and sends it through HAL3Client for the current
 * account, waiting for the answer with a one-shot ResponseReceiver. The positive button gets its
 * real listener only once the dialog is shown, so a tap validates and sends but does not close the
 * dialog on its own. The receiver unregisters itself on its first broadcast, and onDestroyView
 * unregisters one still waiting from the LocalBroadcastManager.
 */
package de.fenvonia.flinkster.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SimpleResponse;
import de.fenvonia.flinkster.api.hal3.requests.RedeemVoucherCodeRequest;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.multicity.R;

import javax.inject.Inject;

/**
 * Asks for a coupon code and redeems it for the current account. A redeemed code closes the
 * dialog with a success message; the server's refusal is shown in the dialog, which stays open.
 */
public class RedeemCouponDialogFragment extends BaseDialogFragment {

	@Inject
	HAL3Client hal3Client;
	@Inject
	AccountManager accountManager;

	/**
	 * Kept so onShow can reach the positive button, which getButton returns only once the dialog
	 * has been shown.
	 */
	private AlertDialog redeemDialog;
	private TextInputLayout codeLayout;
	private EditText codeText;
	/**
	 * Non-null only while a redeem request is waiting for its answer.
	 */
	private ResponseReceiver redeemReceiver;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View customView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_redeem_coupon, null, false);
		codeLayout = (TextInputLayout) customView.findViewById(R.id.voucher_code_layout);
		codeText = (EditText) customView.findViewById(R.id.voucher_code_text);

		redeemDialog = getDialogBuilder(getActivity())
				.setTitle(R.string.redeem_coupon_title)
				.setView(customView)
				// set on the button in onShow, so an empty code leaves the dialog open
				.setPositiveButton(R.string.redeem_coupon_button, null)
				.setNegativeButton(R.string.cancel_button, null)
				.create();

		redeemDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Replaces the listener the builder installs, which would dismiss the dialog on
				// every tap; now the dialog stays open for validation and server errors.
				redeemDialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Trimmed first, so a code of only spaces counts as empty.
						redeem(codeText.getText().toString().trim());
					}
				});
			}
		});
		return redeemDialog;
	}

	private void redeem(String code) {
		if (code.isEmpty()) {
			codeLayout.setError(getString(R.string.empty_field));
			return;
		}
		// Clears an error from an earlier empty submit once a non-empty code is sent.
		codeLayout.setError(null);

		redeemReceiver = new ResponseReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Unregisters before handling, so one broadcast is handled only once by this
				// receiver.
				LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
				redeemReceiver = null;
				// Success needs both the request flag and the SimpleResponse's own success; a
				// failed request or a refused code both go to handleError.
				if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)
						&& ((SimpleResponse) intent.getSerializableExtra("RESULT")).isSuccess()) {
					// The activity is taken before dismiss(), so the success message can still be
					// built and shown on it after the fragment is gone.
					FragmentActivity activity = getActivity();
					dismiss();
					DialogCreator.createSimpleMessageDialog(activity,
							activity.getString(R.string.redeem_coupon_success),
							activity.getString(R.string.response_success_title)).show();
				} else {
					// The dialog is not dismissed on this path, so the user can correct the code
					// and try again.
					handleError(intent);
				}
			}
		};
		hal3Client.sendRedeemVoucherCode(new RedeemVoucherCodeRequest(code), redeemReceiver, accountManager.getCurrent());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (redeemReceiver != null) {
			// Unregisters a receiver whose answer has not arrived yet, so it is not called after
			// the views are destroyed.
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(redeemReceiver);
			redeemReceiver = null;
		}
	}
}
