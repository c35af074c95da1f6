/*
 * Lets the user pick one travel credit package from a list of radio buttons and hands the chosen
 * TravelCreditSubmission to a registered BuyClickListener. newInstance stores the list in the
 * fragment arguments, and onCreateDialog sorts it and builds one radio button per entry. The
 * position of each entry in the sorted list doubles as its radio button id, which maps the checked
 * button back to its submission. The purchase button keeps the dialog open until an entry is
 * selected.
 */
package de.fenvonia.flinkster.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.fenvonia.flinkster.api.hal3.credit.TravelCreditSubmission;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.multicity.R;

import java.util.ArrayList;
import java.util.Collections;

public class TravelCreditsDialogFragment extends BaseDialogFragment {

	private BuyClickListener buyClickListener;

	/**
	 * Only the submissions are put in the bundle, and onCreateDialog throws if the arguments are
	 * missing.
	 */
	public static TravelCreditsDialogFragment newInstance(
			ArrayList<TravelCreditSubmission> submissions, Account account) {
		TravelCreditsDialogFragment fragment = new TravelCreditsDialogFragment();

		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("submissions", submissions);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View customView = inflater.inflate(R.layout.dialog_travel_credits,
				null, false);

		final RadioGroup travelCreditGroup = (RadioGroup) customView
				.findViewById(R.id.radio_group);

		// fill the travel credits to the radio group.
		Bundle arguments = getArguments();
		if (arguments == null) {
			throw new IllegalArgumentException(
					"use newInstance method to init the dialog fragment and pass the data to it");
		}
		final ArrayList<TravelCreditSubmission> list = arguments
				.getParcelableArrayList("submissions");

		// The list is sorted in place before ids are assigned, so the ids match the positions that
		// list.get reads on click.
		Collections.sort(list);

		FormattingHelper utils = new FormattingHelper(getActivity());
		for (int i = 0; i < list.size(); i++) {
			TravelCreditSubmission submission = list.get(i);

			RadioButton rb = new RadioButton(getActivity());
			rb.setHeight((int) getResources().getDimension(R.dimen.radio_button_height));
			// With id equal to i, getCheckedRadioButtonId returns the list index directly, for
			// example 2 for the third sorted entry.
			rb.setId(i);

			// Value and cost amounts are turned into ints before FormattingHelper formats them
			// with their currencies.
			int value = Integer.valueOf(submission.getValue().getAmount());
			String valueString = utils.formatAmount(value, submission.getValue().getCurrency());
			int cost = Integer.valueOf(submission.getCost().getAmount());
			String costString = utils.formatAmount(cost, submission.getCost().getCurrency());

			String text = submission.getName() + "\n"
					+ getString(R.string.buy_travel_credits_item_detail, valueString, costString);
			rb.setText(text);
			travelCreditGroup.addView(rb);
		}

		AlertDialog.Builder builder = getDialogBuilder(getActivity());
		builder.setTitle(getString(R.string.buy_travel_credits_title))
				.setMessage(getString(R.string.buy_travel_credits_message))
				.setView(customView)
				.setPositiveButton(
						getString(R.string.buy_travel_credits_purchase), null)
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface d) {
				Button positive = dialog.getButton(Dialog.BUTTON_POSITIVE);
				positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final int index = travelCreditGroup
								.getCheckedRadioButtonId();
						// -1 means nothing is checked, so the click does nothing and the dialog
						// stays open.
						if (index != -1) {
							// The dialog closes before the listener is notified, and without a
							// listener the choice is dropped.
							dismiss();
							final TravelCreditSubmission chosenSubmission = list.get(index);
							if (buyClickListener != null) {
								buyClickListener.onBuyCreditClicked(chosenSubmission);
							}
						}
					}
				});
			}
		});

		return dialog;
	}

	public void setBuyClickListener(BuyClickListener listener) {
		buyClickListener = listener;
	}

	public interface BuyClickListener {
		public void onBuyCreditClicked(TravelCreditSubmission submission);
	}
}
