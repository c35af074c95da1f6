/*
 * Lets the user pick a new timeframe for an existing booking through SelectTimeframeDelegate,
 * which drives the four date and time buttons this activity exposes and starts from the booking's
 * current timeframe. The OK menu item validates the picked dates, then sends a
 * ChangeBookingRequest through HAL3Client and waits on a one-shot receiver. Whether the booking is
 * running is decided once in onCreate. That decision sets whether the begin can be picked and
 * which request form is sent.
 */
package de.fenvonia.flinkster.booking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.events.BookingChangedEvent;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.ChangeBookingRequest;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.booking.delegates.ITimeframeView;
import de.fenvonia.flinkster.booking.delegates.SelectTimeframeDelegate;
import de.fenvonia.multicity.R;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import javax.inject.Inject;

/**
 * Changes the timeframe of the booking under the extra "booking". A booking that has begun keeps
 * its begin; only its end can move. A successful change posts a BookingChangedEvent.
 */
public class ChangeTimeframeActivity extends BaseActivity implements ITimeframeView {

    @Inject
    HAL3Client hal3Client;
    @Inject
    AccountManager accountManager;

    private Booking booking;
    /**
     * True when the booking's begin lay before the moment the activity was created; it is not
     * updated afterwards.
     */
    private boolean running;
    private SelectTimeframeDelegate timeframeDelegate;
    private ResponseReceiver changeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_timeframe);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.activity_change_timeframe);

        booking = (Booking) getIntent().getSerializableExtra("booking");
        // Compared with the time of creation, so a booking that begins while the screen is open
        // still counts as not running.
        running = booking.begin().before(Calendar.getInstance());
        // The delegate reads its buttons and its initial timeframe through this activity's
        // ITimeframeView methods.
        timeframeDelegate = new SelectTimeframeDelegate(getFragmentManager(), this);
        if (running) {
            timeframeDelegate.disableBeginSelection();
        }
    }

    @Override
    protected void onDestroy() {
        if (changeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(changeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_timeframe, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_ok) {
            // Invalid dates only bring up a snackbar; nothing is sent and the screen stays open.
            if (timeframeDelegate.validateDates()) {
                changeBooking();
            } else {
                Snackbar.make(findViewById(android.R.id.content), R.string.change_timeframe_invalid,
                        Snackbar.LENGTH_LONG).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void changeBooking() {
        // For a running booking only the new end is sent, so its begin cannot change even if the
        // delegate holds another one.
        ChangeBookingRequest request = running
                ? new ChangeBookingRequest(booking.getUid(), timeframeDelegate.getEnd())
                : new ChangeBookingRequest(booking.getUid(), timeframeDelegate.getBegin(),
                        timeframeDelegate.getEnd());
        showProgressDialog(R.string.change_timeframe_progress);
        // Kept in a field so onDestroy can unregister it while the request is still running;
        // cleared again once the answer comes.
        changeReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                changeReceiver = null;
                hideProgressDialog();
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    // Subscribers on the default EventBus learn of the change before this screen
                    // closes.
                    EventBus.getDefault().post(new BookingChangedEvent());
                    finish();
                } else {
                    handleError(intent);
                }
            }
        };
        // The change is sent for the AccountManager's current account.
        hal3Client.changeBooking(request, changeReceiver, accountManager.getCurrent());
    }

    @Override
    public void onDateUpdated() {
    }

    @Override
    public Button getBeginDateButton() {
        return (Button) findViewById(R.id.button_begin_date);
    }

    @Override
    public Button getBeginTimeButton() {
        return (Button) findViewById(R.id.button_begin_time);
    }

    @Override
    public Button getEndDateButton() {
        return (Button) findViewById(R.id.button_end_date);
    }

    @Override
    public Button getEndTimeButton() {
        return (Button) findViewById(R.id.button_end_time);
    }

    @Override
    public Pair<Calendar, Calendar> getInitialTimeframe() {
        // Clones are handed out so the delegate can change them without altering the calendars
        // returned by the booking.
        return new Pair<Calendar, Calendar>((Calendar) booking.begin().clone(),
                (Calendar) booking.end().clone());
    }
}
