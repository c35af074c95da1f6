/*
 * Shows a confirm dialog for one booking, passed as a serialized argument, and on the positive
 * button sends a cancel request for the current account. The button stays disabled while the
 * request runs. On success the response receiver posts the event and closes the dialog; on failure
 * it re-enables the button and shows the error. cancelReceiver is kept in a field so that
 * onDestroy can unregister a request that has not answered yet.
 */
package de.fenvonia.flinkster.bookinglist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.events.BookingChangedEvent;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.CancelBookingRequest;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.dialog.BaseDialogFragment;
import de.fenvonia.multicity.R;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

/**
 * Asks before canceling a booking and cancels it. The dialog stays open until the backend has
 * answered; a canceled booking is announced with a BookingChangedEvent.
 */
public class CancelBookingDialogFragment extends BaseDialogFragment {

    @Inject
    HAL3Client hal3Client;
    @Inject
    AccountManager accountManager;

    /**
     * Non-null only while a cancel request is pending; cleared when its answer arrives.
     */
    private ResponseReceiver cancelReceiver;

    public static CancelBookingDialogFragment newInstance(Booking booking) {
        CancelBookingDialogFragment fragment = new CancelBookingDialogFragment();
        Bundle arguments = new Bundle();
        // Keeping the booking in the arguments lets it survive the fragment being recreated.
        arguments.putSerializable("booking", booking);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dialog = getDialogBuilder(getActivity())
                .setTitle(R.string.cancel_booking_title)
                .setMessage(R.string.cancel_booking_message)
                .setPositiveButton(R.string.cancel_booking_button, null)
                .setNegativeButton(R.string.cancel_button, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // set here, since a listener given to the builder would close the dialog at once
                dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Disabling the button stops a second tap from sending a second cancel
                        // request.
                        view.setEnabled(false);
                        cancelBooking();
                    }
                });
            }
        });
        return dialog;
    }

    @Override
    public void onDestroy() {
        if (cancelReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(cancelReceiver);
        }
        super.onDestroy();
    }

    private void cancelBooking() {
        cancelReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering here keeps the receiver from handling a later broadcast. Nulling
                // the field stops onDestroy from unregistering it a second time.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                cancelReceiver = null;
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    EventBus.getDefault().post(new BookingChangedEvent());
                    dismiss();
                } else {
                    ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
                    // On failure the button is enabled again, so the user can retry from the same
                    // dialog.
                    handleError(intent);
                }
            }
        };
        Booking booking = (Booking) getArguments().getSerializable("booking");
        // The request is given cancelReceiver, whose onReceive above handles the answer.
        hal3Client.cancelBooking(new CancelBookingRequest(booking), cancelReceiver, accountManager.getCurrent());
    }
}
