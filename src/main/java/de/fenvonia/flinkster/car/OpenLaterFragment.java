/*
 * Shows the time left until a booking begins, as a countdown refreshed every second, and offers a
 * button that moves the booking start up after the user confirms. onCreateView builds the hint
 * text and the first label, and onActivityCreated wires the button and starts a one-thread
 * scheduler that onDestroy stops. A confirmed change disables the button, shows progress and sends
 * the request with a fresh response receiver. On success, the receiver resets the booking store
 * and switches the hosting CarRemoteOpenPinActivity to PIN entry. On failure, it enables the
 * button again and hands the intent to handleError.
 */
package de.fenvonia.flinkster.car;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.ChangeBookingRequest;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;
import de.fenvonia.multicity.R;

import java.util.Calendar;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class OpenLaterFragment extends FlinksterBaseFragment {

    @Inject
    protected HAL3Client hal3Client;

    @Inject
    BookingStore bookingStore;

    @Inject
    AccountManager accountManager;

    @Inject
    GoogleAnalyticManager analyticManager;

    /**
     * Read from the arguments that newInstance sets, so a fragment recreated by the system has it
     * too.
     */
    private Booking bookingInfo;

    /**
     * Taken from R.string.open_car_later; updateLaterText passes the countdown string as its first
     * format argument.
     */
    private String laterFormat;
    private TextView laterTextView;
    private Button antedateBtn;

    /**
     * Created in startUpdater, shut down and cleared in onDestroy.
     */
    private ScheduledThreadPoolExecutor executor;

    public static OpenLaterFragment newInstance(final Booking bookingInfo) {
        final OpenLaterFragment f = new OpenLaterFragment();
        f.bookingInfo = bookingInfo;
        final Bundle args = new Bundle();
        args.putSerializable("booking", bookingInfo);
        f.setArguments(args);
        return f;
    }

    /**
     * Injection runs in the constructor, so the injected fields are set before any lifecycle
     * callback.
     */
    public OpenLaterFragment() {
        FlinksterAPIApplication.inject(this);
    }

    @Override
    public void onDestroy() {
        if (executor != null) {
            // shutdownNow cancels the periodic tick and interrupts a running one, so no further
            // update is scheduled after destruction.
            executor.shutdownNow();
            executor = null;
        }

        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.open_car_later_fragment, container, false);
        // bookingInfo must be non-null from here on, because isCar2Go is called on it directly
        // below.
        bookingInfo = (Booking) getArguments().getSerializable("booking");

        antedateBtn = (Button) rootView.findViewById(R.id.openCarLater_Btn);

        final boolean isFreeFloat;
        int openCarHint2 = R.string.open_car_hint_2;
        int openCarHint3 = R.string.open_car_hint_3;

        if (bookingInfo.isCar2Go() || bookingInfo.isMulticity()) {
            isFreeFloat = true;
        } else {
            isFreeFloat = false;
        }

        if (isFreeFloat) {
            openCarHint2 = R.string.open_car_hint_2_free_float;
            openCarHint3 = R.string.open_car_hint_3_free_float;
        }

        // Used as the rest-of-paragraph margin of a span over the whole text, so in each paragraph
        // the first line starts at 0 and the following lines are indented 25 pixels.
        final int paragraphGapWidth = 25;

        final TextView hintView = (TextView) rootView.findViewById(R.id.text_hint);

        final StringBuilder hintBuilder = new StringBuilder();
        hintBuilder.append(getString(R.string.open_car_hint_1)).append("\n\n")
                .append(getString(openCarHint2)).append("\n\n")
                .append(getString(openCarHint3));

        final String hintString = hintBuilder.toString();

        final SpannableString ss = new SpannableString(hintString);
        ss.setSpan(new LeadingMarginSpan.Standard(0, paragraphGapWidth), 0,
                hintString.length(), 0);
        hintView.setText(ss);

        laterTextView = (TextView) rootView.findViewById(R.id.openCarLater_Label);
        laterFormat = getString(R.string.open_car_later);

        // Fills the label immediately, because the scheduler's first tick comes one second later.
        updateLaterText();

        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupCallbacks();
        // updateLaterText needs getActivity() for runOnUiThread, so the updater starts once the
        // activity is created.
        startUpdater();
    }

    private String delayFormat() {
        // Whole seconds until the booking begins. No clamp is applied, so the value is negative
        // once the begin time has passed.
        final long delay = (bookingInfo.begin().getTimeInMillis() - Calendar.getInstance()
                .getTimeInMillis()) / 1000;

        final long minutes = delay / 60;
        final long hours = minutes / 60;
        final long days = hours / 24;

        String format = "";

        // Each remainder strips the next larger unit. For 3725 s: minutes 62, hours 1, days 0,
        // then seconds 5, _minutes 2, _hours 1, which gives "1:02:05 h".
        final long seconds = delay - (minutes * 60);
        final long _minutes = minutes - (60 * hours);
        final long _hours = hours - (24 * days);

        // From 48 h up the plural days label is used, from 24 h up the singular one (days is 1
        // there), from 1 h up H:MM:SS, and M:SS below that. For example, 200000 s gives days 2 and
        // the plural label.
        if (delay >= 60 * 60 * 48) {
            format = days + " " + getString(R.string.label_days);
        } else if (delay >= 60 * 60 * 24) {
            format = days + " " + getString(R.string.label_day);
        } else if (delay >= 60 * 60) {
            format = String.format("%1$d:%2$02d:%3$02d h", _hours, _minutes, seconds);
        } else {
            // For 125 s: minutes 2, hours 0, seconds 5, _minutes 2, which gives "2:05 min".
            format = String.format("%1$d:%2$02d min", _minutes, seconds);
        }

        return format;
    }

    private void updateLaterText() {
        // Formatting runs on the calling thread, which is the executor thread for timer ticks;
        // only the view update is posted to the UI thread.
        final String laterText = String.format(laterFormat, delayFormat());
        // After detach getActivity() returns null and this call throws; on the timer path the
        // catch in startUpdater absorbs it and the next tick still runs.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                laterTextView.setText(laterText);
                laterTextView.invalidate();
            }
        });
    }

    private void setupCallbacks() {
        antedateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                confirmChangeDialog();
            }
        });
    }

    private void startUpdater() {
        executor = new ScheduledThreadPoolExecutor(1);
        // First run one second after start, then one second after each run ends, so ticks drift by
        // the run time.
        executor.scheduleWithFixedDelay(new Runnable() {

            @Override
            public void run() {
                try {
                    updateLaterText();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
    }

    private void confirmChangeDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        builder.setTitle(R.string.later_confirm_change_title);
        builder.setMessage(R.string.later_confirm_change_message);
        builder.setPositiveButton(R.string.later_confirm_change_yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        changeBooking();
                    }
                });
        // A null listener means cancelling only closes the dialog.
        builder.setNegativeButton(R.string.later_confirm_change_no, null);
        builder.create().show();
    }

    private void changeBooking() {
        // Disabled before the request so a second tap cannot send a duplicate change. A failed
        // change enables it again.
        antedateBtn.setEnabled(false);
        ((BaseActivity) getActivity()).showProgressDialog(R.string.opencar_changing_booking);
        // Replaces any earlier receiver, unregistering it, so only the latest request's response
        // reaches this fragment.
        createChangeReceiver();
        // Keeps the booking's end time and sends DateUtils.getStartTime() as the new start.
        final ChangeBookingRequest request = new ChangeBookingRequest(bookingInfo.getUid(),
                DateUtils.getStartTime(), bookingInfo.end());

        final Account account = accountManager.getCurrent();
        hal3Client.changeBooking(request, changeReceiver, account);
    }

    private void handleChangeResult() {
        bookingStore.reset();
        // switch to the PIN entry on a later pass of the message loop
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                ((CarRemoteOpenPinActivity) getActivity()).switchToEnterPin(FragmentTransaction.TRANSIT_NONE);
            }
        });
    }

    /**
     * Receiver for the outstanding change request. It is null when none is pending and is cleared
     * by the receiver itself when it fires.
     */
    private ResponseReceiver changeReceiver;

    private void createChangeReceiver() {
        if (changeReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(changeReceiver);
        }

        changeReceiver = new ResponseReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Unregisters itself first, so each receiver handles at most one response.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                changeReceiver = null;
                // If the fragment is detached, all UI work is skipped, including the switch to PIN
                // entry and the analytics event.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).hideProgressDialog();
                    // A missing extra counts as failure.
                    final boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
                    if (success) {
                        handleChangeResult();
                        analyticManager.sendEvent("booking", "forwarded");
                    } else {
                        antedateBtn.setEnabled(true);
                        handleError(intent);
                    }
                }
            }
        };
    }
}
