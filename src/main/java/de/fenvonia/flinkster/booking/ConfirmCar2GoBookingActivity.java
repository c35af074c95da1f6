/*
 * Shows a confirmation screen for booking a free-floating vehicle, built from a serialized
 * proposal that the launching intent carries. onCreate fills the vehicle, rate and licence views
 * and requests the proposal details. A successful details response adds extra input views and
 * stores the resulting infos, which submit later validates. The book button first requires the
 * terms checkbox. It then either submits directly or, when there is no usable account, starts
 * login for a result that calls submit on success. Each network call answers through a one-shot
 * broadcast receiver that unregisters itself, and onDestroy also unregisters any receiver still
 * waiting.
 */
package de.fenvonia.flinkster.booking;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.Amount;
import de.fenvonia.flinkster.api.hal3.model.CostsAndFees;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.model.booking.Car2GoProposal;
import de.fenvonia.flinkster.api.hal3.requests.BookCar2GoRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingProposalDetailsRequest;
import de.fenvonia.flinkster.api.hal3.requests.PrefillBooking;
import de.fenvonia.flinkster.api.hal3.responses.BookCar2GoResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingProposalDetailsResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.booking.delegates.BookingInfoValidator;
import de.fenvonia.flinkster.booking.delegates.ConfirmBookingViewHelper;
import de.fenvonia.flinkster.booking.info.BookingInfo;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.constants.ResultCode;
import de.fenvonia.flinkster.main.WebActivity;
import de.fenvonia.flinkster.uimanager.SnackbarManager;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.multicity.R;

import java.util.ArrayList;

import javax.inject.Inject;

@Deprecated
public class ConfirmCar2GoBookingActivity extends BaseActivity {

    @Inject HAL3Client hal3Client;
    @Inject FormattingHelper formattingHelper;
    @Inject GoogleAnalyticManager googleAnalytic;
    @Inject AccountManager accountManager;

    private Vehicle vehicle;
    /**
     * Required for the screen to work; vehicle is taken from it, and onCreate finishes early when
     * it is missing.
     */
    private Car2GoProposal proposal;
    private ResponseReceiver confirmBookingReceiver;
    private ResponseReceiver proposalDetailsReceiver;
    private EditText bookRemarkView;
    private CheckedTextView acceptCheckView;
    /**
     * Filled only when the proposal details request succeeds; it stays null if that request fails
     * or has not answered yet.
     */
    private ArrayList<BookingInfo> infos;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_confirm_car2go);

        // Missing extras or a missing "bookProposal" entry finish the activity and return before
        // any view setup or request dereferences vehicle.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            proposal = (Car2GoProposal) extras.getSerializable("bookProposal");
            if (proposal == null) {
                finish();
                return;
            } else {
                vehicle = proposal.getVehicle();
            }
        } else {
            finish();
            return;
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.activity_confirm_c2g_booking);

        setupViews();

        // The dialog stays up until the details receiver hides it, which it does whether the
        // request succeeded or not.
        showProgressDialog(R.string.more_book_remarks_label);
        proposalDetailsReceiver = createProposalDetailsReceiver();
        Account account = accountManager.getCurrent();
        hal3Client.getBookingProposalsDetail(new GetBookingProposalDetailsRequest(vehicle.getRentalId()), proposalDetailsReceiver, account);
    }

    @Override
    public void onResume() {
        super.onResume();
        googleAnalytic.sendScreen("booking-new-freefloat");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login started from the book button goes straight to submit, so the user
        // does not tap again; the terms check already passed before login was launched.
        if (requestCode == RequestCode.LOGIN_REQUEST_TO_BOOK.ordinal() && resultCode == ResultCode.SUCCESS.ordinal()) {
            submit();
        }
    }

    @Override
    public void onDestroy() {
        // Receivers still waiting for a response are unregistered here, so a late broadcast cannot
        // reach views of a destroyed activity.
        if (confirmBookingReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(confirmBookingReceiver);
            confirmBookingReceiver = null;
        }
        if (proposalDetailsReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(proposalDetailsReceiver);
            proposalDetailsReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * The booking argument is ignored; the user always lands on the booking list.
     */
    private void viewBooking(Booking booking) {
        IntentStarter.startBookingList(this);
    }

    private void setupViews() {
        findViewById(R.id.button_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validateTermsChecked()) {

                    Account account = accountManager.getCurrent();
                    // A missing account, or one that still needs user input, is sent to login with
                    // LOGIN_REQUEST_TO_BOOK, and the result returns through onActivityResult.
                    if (account == null || account.isUserInputRequired()) {
                        IntentStarter.startLoginActivityForResult(ConfirmCar2GoBookingActivity.this, RequestCode.LOGIN_REQUEST_TO_BOOK.ordinal());
                    } else {
                        submit();
                    }
                }
            }
        });

        TextView textView = (TextView) findViewById(R.id.text_vehicle_name);
        textView.setText(vehicle.displayModelAndBrand(this));

        CostsAndFees priceInfo = proposal.getCostsAndFees();
        // Without cost data the rate view keeps whatever the layout shows.
        if (priceInfo != null) {
            Amount amount = priceInfo.getTimeCost();
            // A time cost that is absent or zero falls back to the minimum booking cost; amounts
            // are in cents, so a rate of 0.40 is 40 and is shown.
            if (amount == null || amount.amount.intValue() == 0) {
                amount = priceInfo.getMinBookingCost();
            }
            final String timePriceString = formattingHelper.minutePriceString(amount);
            textView = (TextView) findViewById(R.id.text_vehicle_rate);
            textView.setText(timePriceString);
        }

        textView = (TextView) findViewById(R.id.text_vehicle_license);
        textView.setText(formattingHelper.licenseString(vehicle));

        bookRemarkView =	(EditText) findViewById(R.id.text_book_remark);
        acceptCheckView = (CheckedTextView) findViewById(R.id.check_show_remark);
        // CheckedTextView does not toggle itself on click, so the listener flips the checked state
        // that validateTermsChecked reads.
        if (acceptCheckView != null) {
            acceptCheckView.setVisibility(View.VISIBLE);
            acceptCheckView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptCheckView.toggle();
                }
            });
        }

        View view = findViewById(R.id.layout_info);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Info opens inside the app's WebActivity through the "arg.url" extra, while the
                // terms link below is handed to any app that can view the URL.
                Intent intent = new Intent(ConfirmCar2GoBookingActivity.this, WebActivity.class);
                intent.putExtra("arg.url", getString(R.string.url_c2g_info));
                startActivity(intent);
            }
        });

        view = findViewById(R.id.layout_terms);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(getString(R.string.url_terms));
                intent.setData(uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the booking from the remark text, with invoice text and a confirmation email switched
     * on, and sends it only if the extra booking infos pass validation against it; otherwise a
     * long snackbar asks for the required info and nothing is sent.
     */
    private void submit() {
        PrefillBooking prefill = new PrefillBooking();
        prefill.setShowBookingTextInInvoice(true);
        prefill.setBookingText(bookRemarkView.getText().toString());
        prefill.setSendConfirmationEmail(true);

        BookingInfoValidator infoValidator = new BookingInfoValidator();
        if (infoValidator.validateBookingInfo(infos, prefill)) {
            showProgressDialog(R.string.confirm_c2g_booking_label);
            // Replacing the receiver unregisters any earlier pending one, so only the response to
            // the latest submit is handled.
            confirmBookingReceiver = createConfirmBookingReceiver();
            Account account = accountManager.getCurrent();
            // The rental id comes from the proposal's vehicle, the same id used for the details
            // request in onCreate.
            hal3Client.bookCar2Go(new BookCar2GoRequest(proposal.getVehicle().getRentalId(), prefill), confirmBookingReceiver, account);
        } else {
            SnackbarManager.showMultiLinesBar(findViewById(android.R.id.content), getString(R.string.booking_info_required), Snackbar.LENGTH_LONG);
        }
    }

    private boolean validateTermsChecked() {
        // An unchecked box shows a dialog with only an OK button and blocks both login and submit.
        if (!acceptCheckView.isChecked()) {
            new AlertDialog.Builder(this).setTitle(R.string.book_confirm_prompt).setNegativeButton(R.string.button_ok, null).create().show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Any previous receiver is dropped before a new one is returned, so at most one confirmation
     * listener is live.
     */
    private ResponseReceiver createConfirmBookingReceiver() {
        if (confirmBookingReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(confirmBookingReceiver);
        }
        return new ResponseReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                // Unregistering first makes the receiver handle exactly one broadcast; clearing
                // the field tells onDestroy there is nothing left to remove.
                LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(this);
                confirmBookingReceiver = null;

                // A missing REQUEST_SUCCEEDED extra defaults to false and is treated as a failure.
                final boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
                // The progress dialog is hidden before branching, so it closes on both success and
                // error.
                hideProgressDialog();
                if (success) {
                    BookCar2GoResponse response = (BookCar2GoResponse) intent.getSerializableExtra("RESULT");
                    viewBooking(response.getBooking());
                } else {
                    handleError(intent);
                }
            }
        };
    }

    private ResponseReceiver createProposalDetailsReceiver() {
        if (proposalDetailsReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(proposalDetailsReceiver);
        }
        // Works like the confirmation receiver, except that a failed response is not reported and
        // leaves infos unset.
        return new ResponseReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(this);
                proposalDetailsReceiver = null;

                final boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
                if (success) {
                    GetBookingProposalDetailsResponse response = (GetBookingProposalDetailsResponse) intent.getSerializableExtra("RESULT");
                    ConfirmBookingViewHelper viewHelper = new ConfirmBookingViewHelper();
                    ViewGroup layoutInfos = (ViewGroup) findViewById(R.id.book_info_list);
                    // The helper builds input views for each requested info inside book_info_list
                    // and returns the info list that submit validates.
                    infos = viewHelper.addInfoViews(response.getInfoSubmission(), layoutInfos, bookRemarkView, getLayoutInflater());
                }
                hideProgressDialog();
            }

        };
    }
}
