/*
 * The booking travels as a serializable argument, so the dialog can be rebuilt after recreation.
 * It is handed on unchanged as the activity's "booking" extra. The negative button only closes the
 * dialog.
 */
package de.fenvonia.flinkster.bookinglist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import de.fenvonia.flinkster.api.hal3.model.Amount;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.booking.ChangeTimeframeActivity;
import de.fenvonia.flinkster.dialog.BaseDialogFragment;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.multicity.R;

/**
 * Asks before changing the time of a booking, naming the fee a change costs if there is one, and
 * opens ChangeTimeframeActivity for it.
 */
public class ChangeTimeDialogFragment extends BaseDialogFragment {

    public static ChangeTimeDialogFragment newInstance(Booking booking) {
        ChangeTimeDialogFragment fragment = new ChangeTimeDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("booking", booking);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Booking booking = (Booking) getArguments().getSerializable("booking");
        // A booking without costs and one without a change fee both give a null fee, which selects
        // the plain message. Otherwise the formatted fee fills the fee message's format argument.
        Amount fee = booking.getCostsAndFees() == null ? null : booking.getCostsAndFees().getChangeFees();
        String message = fee == null ? getString(R.string.change_time_message)
                : getString(R.string.change_time_fee_message, FormattingHelper.formatAmount(getActivity(), fee));
        return getDialogBuilder(getActivity())
                .setTitle(R.string.change_time_title)
                .setMessage(message)
                .setPositiveButton(R.string.change_time_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A listener given to the builder also closes the dialog once the click
                        // has been handled, so the dialog goes away as the activity starts.
                        startActivity(new Intent(getActivity(), ChangeTimeframeActivity.class)
                                .putExtra("booking", booking));
                    }
                })
                .setNegativeButton(R.string.cancel_button, null)
                .create();
    }
}
