package de.fenvonia.flinkster.bookinglist;

import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountChangeListener;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.main.LoginRequiredFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A tab of the bookings section. It loads its bookings for the current account once its activity
 * is there and again for each account that becomes current; the try-out account gets the login
 * view instead. Receivers of pending requests are kept in responseReceiverList, so that
 * clearReceivers can drop them.
 */
public abstract class AbstractBookingsFragment extends LoginRequiredFragment implements AccountChangeListener {

    @Inject
    AccountManager accountManager;

    protected final List<ResponseReceiver> responseReceiverList = new ArrayList<ResponseReceiver>();

    protected abstract void refreshBookings(Account account);

    protected void refreshBookings() {
        // Uses whatever account is current at this moment. The subclass decides what the try-out
        // account sees.
        refreshBookings(accountManager.getCurrent());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs each time the activity is created again, so the bookings are loaded again after a
        // recreation.
        refreshBookings();
    }

    @Override
    public void onAccountChange(Account account) {
        // Loads for the account that is passed in, not for the one that was current before the
        // change.
        refreshBookings(account);
    }

    protected void clearReceivers() {
        // Uses the application context, which gives the same manager as any other context of the
        // app.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(FlinksterAPIApplication.instance);
        for (ResponseReceiver receiver : responseReceiverList) {
            broadcastManager.unregisterReceiver(receiver);
        }
        // Cleared so that a later call does not unregister the same receivers again, and so the
        // list does not keep growing.
        responseReceiverList.clear();
    }
}
