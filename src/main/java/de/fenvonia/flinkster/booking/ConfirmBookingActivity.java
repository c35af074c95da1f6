/*
 * Screen that shows one booking proposal and submits it as a booking: vehicle name, rate, license,
 * time frame, membership cards, extra booking-info fields and an optional remark. The proposal
 * comes from the intent extras or from saved state, and setupViewsByProposal builds every
 * proposal-dependent view from it. The book button runs checkAndSubmit, which validates into a
 * PrefillBooking, sends a BookVehicleRequest and waits on a one-shot broadcast receiver; on
 * success it resets the booking store and opens the booking list. Picking another account starts a
 * search through the delegate, whose callbacks either rebuild the views for a matching proposal or
 * close the screen. The first place field is prefilled by reverse geocoding the search location,
 * and an autocomplete result replaces it.
 */
package de.fenvonia.flinkster.booking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltetec.core.geocoder.GeocodingAPI;
import com.seltetec.core.geocoder.requests.ReverseGeocodingResponse;
import com.seltetec.core.logging.TraceLog;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.CostsAndFees;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.MembershipCard;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.api.hal3.requests.BookVehicleRequest;
import de.fenvonia.flinkster.api.hal3.requests.PrefillBooking;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.booking.delegates.BookingInfoValidator;
import de.fenvonia.flinkster.booking.delegates.ConfirmBookingViewHelper;
import de.fenvonia.flinkster.booking.delegates.IListBookingProposalsDelegate;
import de.fenvonia.flinkster.booking.delegates.ProposalsActivityDelegate;
import de.fenvonia.flinkster.booking.info.BookingInfo;
import de.fenvonia.flinkster.booking.info.BookingInfoPlace;
import de.fenvonia.flinkster.booking.viewinterface.IListBookingProposalsView;
import de.fenvonia.flinkster.commission.CommissionParnerHolder;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.constants.ResultCode;
import de.fenvonia.flinkster.station.VehicleActivity;
import de.fenvonia.flinkster.uimanager.SnackbarManager;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.flinkster.utils.TimeoutHolder;
import de.fenvonia.flinkster.views.TimeframeView;
import de.fenvonia.multicity.R;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

public class ConfirmBookingActivity extends BaseActivity implements IListBookingProposalsView {
    /** remark, which flags shows/hides the remark */
    private CheckedTextView showRemarkView;
    /** Text of the booking remark */
    private EditText bookRemarkView;
    /** set from individual BookingInfo field */
    private ArrayList<BookingInfo> infos;
    /**
     * Package-private so the inject adapter in this package can assign it; the injected fields are
     * null until that adapter's injectMembers runs.
     */
    @Inject
    HAL3Client hal3Client;
    @Inject
    SearchSettings searchSettings;
    @Inject
    BookingStore bookingStore;
    @Inject
    FormattingHelper formattingHelper;
    @Inject
    GoogleAnalyticManager googleAnalytic;
    private Spinner cardSpinner;
    /**
     * Non-null only while a reverse geocoding reply is pending; the reply, a picked place or
     * onDestroy unregisters it and sets it back to null.
     */
    private ResponseReceiver geocodingReceiver;
    /**
     * Non-null only while a booking request is pending; cleared by its own reply or by onDestroy.
     */
    private ResponseReceiver confirmBookingReceiver;
    @Inject
    AccountManager accountManager;
    private TextView selectAccountButtonText;
    private RelativeLayout selectAccountButton;
    @Inject
    GeocodingAPI geocoder;
    /** searches a matching booking proposal after the account was switched */
    private IListBookingProposalsDelegate delegate;
    /**
     * Source of every proposal-dependent view; replaced when a matching proposal is found for a
     * newly picked account.
     */
    private BookingProposal bookingProposal;
    /**
     * Passed only to the vehicle details screen; when the extras carry no vehicle it falls back to
     * the proposal's vehicle.
     */
    private Vehicle fullVehicle;
    private CardView selectAccountCard;
    /**
     * Keys for the saved instance state bundle.
     */
    private String STATE_REMARK_VIEW = "STATE_REMARK_VIEW";
    private String STATE_DESCRIPTION = "STATE_DESCRIPTION";
    private String STATE_BOOKING_PROPOSAL = "STATE_BOOKING_PROPOSAL";
    private String STATE_FULL_VEHICLE = "STATE_FULL_VEHICLE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setupViews must run before updateFields, which writes into the remark views it looks up,
        // and the delegate needs the injected client and settings.
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on start even though the screen contains the remark EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_confirm_booking);
        setupActionBar();
        setupViews();
        delegate = new ProposalsActivityDelegate(hal3Client, searchSettings, this);
        if (savedInstanceState != null) {
            // The flag is only saved when checked, so an absent key reads as false and leaves the
            // remark box unchecked.
            boolean showRemark = savedInstanceState.getBoolean(STATE_REMARK_VIEW);
            String descriptionText = savedInstanceState.getString(STATE_DESCRIPTION);
            updateFields(descriptionText, showRemark);
            bookingProposal = (BookingProposal) savedInstanceState.getSerializable(STATE_BOOKING_PROPOSAL);
            fullVehicle = (Vehicle) savedInstanceState.getSerializable(STATE_FULL_VEHICLE);
            // Rebuilds the views from the restored proposal instead of reading the extras again;
            // this also starts a new reverse geocoding request.
            setupViewsByProposal();
        } else {
            Bundle extras = getIntent().getExtras();
            extractParameters(extras);
        }
    }

    /**
     * Null extras or a missing "bookProposal" entry closes the screen, since nothing else here can
     * be shown without a proposal.
     */
    private void extractParameters(Bundle extras) {
        if (extras != null) {
            bookingProposal = (BookingProposal) extras.getSerializable("bookProposal");
            fullVehicle = (Vehicle) extras.getSerializable("vehicle");
            if (bookingProposal == null) {
                finish();
            } else {
                if (fullVehicle == null) {
                    fullVehicle = bookingProposal.getVehicle();
                }
                setupViewsByProposal();
            }
        } else {
            finish();
        }
    }


    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.activity_confirm_booking);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, including returns from the vehicle details and account picker
        // screens.
        googleAnalytic.sendScreen("booking-new-station");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are enum ordinals; an account-select result other than SUCCESS matches
        // neither branch and goes to super.
        if (requestCode == RequestCode.ACCOUNT_SELECT.ordinal() && resultCode == ResultCode.SUCCESS.ordinal()) {
            Account account = (Account) data.getSerializableExtra(IntentKeys.ACCOUNT.name());
            onNewAccountPicked(account);
        } else if (requestCode == RequestCode.PLACE_AUTOCOMPLETE.ordinal()) {
            // Only RESULT_OK changes the place field; an error or a cancel is logged and the field
            // keeps its current text.
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                updatePlaceFields(place);
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                TraceLog.Log("GoogleAutoCompleteActivity", "An error occurred: " + status.getStatusMessage());
            } else if (resultCode == RESULT_CANCELED) {
                TraceLog.Log("GoogleAutoCompleteActivity", "Cancelled");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is written only when true; restore relies on getBoolean's false default for the
        // unchecked case.
        if (showRemarkView.isChecked()) {
            outState.putBoolean(STATE_REMARK_VIEW, true);
        }
        if (bookRemarkView != null) {
            outState.putString(STATE_DESCRIPTION, bookRemarkView.getText().toString());
        }
        // Proposal and vehicle are saved so that restore can skip the intent extras.
        outState.putSerializable(STATE_BOOKING_PROPOSAL, bookingProposal);
        outState.putSerializable(STATE_FULL_VEHICLE, fullVehicle);
    }

    @Override
    public void onDestroy() {
        // Pending receivers are unregistered so a reply arriving after destruction cannot touch
        // views of a destroyed screen.
        if (confirmBookingReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(confirmBookingReceiver);
            confirmBookingReceiver = null;
        }
        if (geocodingReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(geocodingReceiver);
            geocodingReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button enabled in setupActionBar is handled here by goHome.
                goHome();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void updatePlaceFields(Place place) {
        // Only the first BookingInfoPlace field receives the picked address, because of the break
        // below.
        for (BookingInfo bookingInfo : infos) {
            if (!(bookingInfo instanceof BookingInfoPlace)) continue;

            // a pending reverse geocoding result must not overwrite the picked place
            if (geocodingReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(geocodingReceiver);
                geocodingReceiver = null;
            }
            // the address of the picked place is displayed in the BookingInfoPlace field
            ((BookingInfoPlace) bookingInfo).getValueView().setText(place.getAddress());
            break;
        }
    }

    private void initPlaceFields() {
        for (BookingInfo bookingInfo : infos) {
            // Only the first place field is prefilled; without a search location the loop stops
            // and the field keeps its default text.
            if (!(bookingInfo instanceof BookingInfoPlace)) continue;

            LatLng location = searchSettings.searchLocation();
            if (location == null) break;
            // creating geoReceiver and sending it to GeocodingAPI to get an address according to latitude and longitude
            // this address is displayed in the BookingInfoPlace field
            createReverseGeoReceiver((BookingInfoPlace) bookingInfo);
            geocoder.reverseGeocode(location.latitude, location.longitude, geocodingReceiver);
            break;
        }
    }

    private void createReverseGeoReceiver(final BookingInfoPlace recipient) {

        // Drops any earlier receiver so that only the newest request can update a field.
        if (geocodingReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(geocodingReceiver);
        }

        geocodingReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // One-shot: the receiver unregisters itself and clears the field, so
                // updatePlaceFields and onDestroy do not unregister it a second time.
                LocalBroadcastManager.getInstance(ConfirmBookingActivity.this).unregisterReceiver(this);
                geocodingReceiver = null;
                // A missing flag counts as failure, and both a failure and a null response leave
                // the place field unchanged.
                boolean success = intent.getBooleanExtra("RESULT_SUCCESS", false);
                if (success) {
                    Bundle resultData = intent.getBundleExtra(GeocodingAPI.RESULT);
                    ReverseGeocodingResponse response = (ReverseGeocodingResponse) resultData
                            .getSerializable(GeocodingAPI.RESULT);
                    if (response != null) {
                        // resetting default text of BookingInfoPlace
                        recipient.initPlaceField(
                                // building address string from response of Geocoding API
                                geocoder.getAddressString(response.getAddress()));
                    }
                }
            }
        };
    }

    private void viewBooking() {
        // Resets the booking store, opens the booking list and closes this screen, so Back does
        // not return to a proposal that was already booked.
        bookingStore.reset();
        IntentStarter.startBookingList(this);
        finish();
    }

    protected void updateDates(Booking booking) {
        TimeframeView timeframeView = (TimeframeView) findViewById(R.id.timeframe);
        // The shown time frame is the booking's begin and end, formatted through the injected
        // helper.
        timeframeView.updateTimeframe(formattingHelper, booking.begin(), booking.end());
    }

    private void updateFields(String descriptionText, boolean showRemark) {
        // Needs the views looked up in setupViews, so it must run after that method.
        showRemarkView.setChecked(showRemark);
        bookRemarkView.setText(descriptionText);
    }


    private void setupViews() {
        bookRemarkView = (EditText) findViewById(R.id.text_book_remark);
        showRemarkView = (CheckedTextView) findViewById(R.id.check_show_remark);
        // The null checks allow a layout without the remark toggle or the details button.
        if (showRemarkView != null) {
            showRemarkView.setVisibility(View.VISIBLE);
            showRemarkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CheckedTextView does not toggle itself on a click, so the listener flips the
                    // checked state.
                    showRemarkView.toggle();
                }
            });
        }
        Button vehicleInfoButton = (Button) findViewById(R.id.button_vehicle_details);
        if (vehicleInfoButton != null) {
            vehicleInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads bookingProposal when clicked, so after an account switch the details
                    // show the station of the new proposal.
                    Intent intent = new Intent(ConfirmBookingActivity.this, VehicleActivity.class);
                    intent.putExtra(IntentKeys.STATION_UID.name(),
                            bookingProposal.getBooking().getStation().getUid());
                    intent.putExtra("vehicle", fullVehicle);
                    startActivity(intent);
                }
            });
        }
        selectAccountCard = (CardView) findViewById(R.id.select_account_card);
        // With a single account the card keeps its layout visibility here, but setupCardsView
        // still shows it whenever the proposal has membership cards.
        if (accountManager.getAllAccounts().size() > 1) {
            selectAccountCard.setVisibility(View.VISIBLE);
            Account account = accountManager.getCurrent();
            setupSelectAccount(account);
        }
    }


    private void setupViewsByProposal() {
        Booking booking = bookingProposal.getBooking();
        CostsAndFees priceInfo = booking.getCostsAndFees();
        // The name and license come from the booking's vehicle, not from fullVehicle.
        Vehicle vehicle = booking.getVehicle();
        ((TextView) findViewById(R.id.text_vehicle_name)).setText(vehicle.displayModelAndBrand(this));
        // Without costs the rate text is left as it is in the layout.
        if (priceInfo != null) {
            String timePriceString = formattingHelper.formatAmount(priceInfo.getTimeCost());
            ((TextView) findViewById(R.id.text_vehicle_rate)).setText(timePriceString);
        }
        // Setup license.
        ((TextView) findViewById(R.id.text_vehicle_license)).setText(formattingHelper.licenseString(vehicle));

        findViewById(R.id.button_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the field when clicked, so it always submits the current
                // proposal even after a rebuild.
                checkAndSubmit(bookingProposal);
            }
        });
        setupCardsView();
        updateDates(booking);

        // Create booking info views.
        ConfirmBookingViewHelper viewHelper = new ConfirmBookingViewHelper();
        ViewGroup layoutInfos = (ViewGroup) findViewById(R.id.book_info_list);
        // Clears the old info views first, so repeated calls after a restore or an account switch
        // do not stack a second set.
        layoutInfos.removeAllViews();
        infos = viewHelper.addInfoViews(bookingProposal.getBookingInfoSubmissions(),
                layoutInfos, bookRemarkView, getLayoutInflater());
        // Runs last because it looks for place fields in the infos list that was just built.
        initPlaceFields();
    }

    private void setupSelectAccount(Account account)
    {
        selectAccountButton = (RelativeLayout)findViewById(R.id.select_account_button);
        selectAccountButton.setVisibility(View.VISIBLE);
        selectAccountButtonText = (TextView) findViewById(R.id.select_account_button_text);
        // Shows the customer number when present, and otherwise the card number.
        if (account.getCustomerNr() != null)
        {
            selectAccountButtonText.setText(String.format(getString(R.string.select_account_customer_number),
                    account.getCustomerNr()));
        }
        else
        {
            selectAccountButtonText.setText(String.format(getString(R.string.select_account_card_number), account.getCardNr()));
        }

        selectAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent accountPicker = new Intent(ConfirmBookingActivity.this, SelectAccountActivity.class);
                // The picked account comes back through onActivityResult under ACCOUNT_SELECT.
                startActivityForResult(accountPicker, RequestCode.ACCOUNT_SELECT.ordinal());
            }
        });
    }

    private void setupCardsView() {
        ArrayList<MembershipCard> membershipCards = bookingProposal.getMembershipCards();
        cardSpinner = (Spinner) findViewById(R.id.spinner_cards);
        // An empty card list hides the spinner, and validation then asks for no card.
        if (membershipCards.size() == 0) {
            cardSpinner.setVisibility(View.GONE);
        } else {
            // Showing the account card here makes it visible whenever cards exist, even with only
            // one account.
            selectAccountCard.setVisibility(View.VISIBLE);
            cardSpinner.setVisibility(View.VISIBLE);
            // Setup adapter to show booking card list with enhanced view.
            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ArrayAdapter<MembershipCard> adapter = new ArrayAdapter<MembershipCard>(
                    this,
                    R.layout.booking_info_card, bookingProposal.getMembershipCards()) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    // The closed spinner and its drop-down use the same card layout, showing the
                    // number and the description.
                    return getCardView(position, convertView, parent);
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return getCardView(position, convertView, parent);
                }

                private View getCardView(int position, View convertView, ViewGroup parent) {
                    MembershipCard card = getItem(position);
                    // Reuses a recycled row when the spinner supplies one and inflates a new row
                    // only otherwise.
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.booking_info_card, parent, false);
                    }
                    String cardNrFormat = getString(R.string.card_nr_format);
                    ((TextView) convertView.findViewById(R.id.label_nr)).setText(String.format(cardNrFormat, card.getNumber()));
                    ((TextView) convertView.findViewById(R.id.label_desc)).setText(card.getDescription());
                    return convertView;
                }
            };

            cardSpinner.setAdapter(adapter);
        }
    }

    private void checkAndSubmit(BookingProposal proposal) {
        // Create request and validate.
        PrefillBooking prefill = new PrefillBooking();
        // Check if at last one of the booking details is empty
        if (validateBookingDetail(proposal, prefill)) {
            // Validation fills prefill, so the same object carries the card and the info values
            // into the request.
            confirmBooking(proposal, prefill);
        } else {
            // On failure nothing is sent; only a message is shown.
            SnackbarManager.showMultiLinesBar(findViewById(android.R.id.content),
                    getString(R.string.booking_info_required), Snackbar.LENGTH_LONG);
        }
    }

    private boolean validateBookingDetail(BookingProposal proposal, PrefillBooking prefill) {
        // A card is required only when the proposal offers cards; with zero cards the check skips
        // straight to the booking-info fields.
        if (proposal.getMembershipCards().size() > 0) {
            MembershipCard card = (MembershipCard) cardSpinner.getSelectedItem();
            if (card == null) {
                // No selected card fails validation even when the info fields are complete.
                return false;
            }
            prefill.setMembershipCardUID(card.getUid());
        }

        BookingInfoValidator infoValidator = new BookingInfoValidator();
        return infoValidator.validateBookingInfo(infos, prefill);
    }

    private void confirmBooking(BookingProposal proposal, PrefillBooking prefill) {
        prefill.setShowBookingTextInInvoice(showRemarkView.isChecked());
        prefill.setBookingText(bookRemarkView.getText().toString());
        // A confirmation email is always requested.
        prefill.setSendConfirmationEmail(true);
        // The dialog stays up until the receiver's reply hides it.
        showProgressDialog(R.string.confirm_booking_label);
        // The receiver is created before the request, because the request is handed the new field
        // value.
        confirmBookingReceiver();
        Account account = accountManager.getCurrent();
        TimeoutHolder<String> commissionPartner = CommissionParnerHolder.getInstance().getCommissionPartner();
        // Without a stored commission partner, null is sent as the commission value.
        String commissionString = commissionPartner == null ? null : commissionPartner.getValue();
        hal3Client.bookVehicle(
                new BookVehicleRequest(proposal, searchSettings, prefill, commissionString),
                confirmBookingReceiver, account);
    }

    private void confirmBookingReceiver() {
        // Replaces any receiver still waiting from an earlier submit, so only one reply is
        // handled.
        if (confirmBookingReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(confirmBookingReceiver);
        }
        confirmBookingReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // One-shot, like the geocoding receiver: it unregisters itself and clears the
                // field before handling the reply.
                LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(this);
                confirmBookingReceiver = null;
                // A missing flag counts as failure, and the reply intent is then passed to
                // handleError.
                boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
                if (success) {
                    googleAnalytic.sendEvent("booking", "created");
                    viewBooking();
                } else {
                    handleError(intent);
                }
                // Runs on both paths, including after viewBooking has finished the screen.
                hideProgressDialog();
            }
        };
    }

    private void showAvailabilityCheck() {
        showProgressDialog(R.string.check_availability_label);
    }

    @Override
    public void onMatchedProposalFound(BookingProposal matchingProposal) {
        // Callback from the delegate; it replaces the proposal and rebuilds every
        // proposal-dependent view, including the card spinner and the info fields.
        bookingProposal = matchingProposal;
        setupViewsByProposal();
        // Closes the dialog opened by showAvailabilityCheck.
        hideProgressDialog();
    }

    @Override
    public void handleNotAvailable() {
        SnackbarManager.showMultiLinesBar(findViewById(android.R.id.content),
                getString(R.string.check_availability_failed), Snackbar.LENGTH_LONG);
        hideProgressDialog();
        // No matching proposal exists for the new account, so the screen closes after the message.
        finish();
    }

    @Override
    public void handleError(HAL3Error error) {
        errorHandler().handle(error, getString(R.string.error_request));
        hideProgressDialog();
        // Any request error reported here ends with the screen closed.
        finish();
    }

    private void onNewAccountPicked(Account account) {
        // The account is switched before the search so that the search and later bookings run
        // under the new account.
        accountManager.switchAccount(account);
        setupSelectAccount(account);
        // The dialog stays up until the delegate calls onMatchedProposalFound, handleNotAvailable
        // or handleError.
        showAvailabilityCheck();
        Calendar begin = bookingProposal.getBooking().begin();
        Calendar end = bookingProposal.getBooking().end();
        Pair<Calendar, Calendar> timeFrame = new Pair<Calendar, Calendar>(begin, end);
        Station station = bookingProposal.getBooking().getStation();
        // Searches with the current proposal's time frame, station and vehicle, so the match is
        // for the same car and period under the new account.
        delegate.startSearch(timeFrame, station, bookingProposal.getVehicle(), account);
    }
}
