/*
 * Confirms a booking of a free-floating vehicle from a proposal passed in the launching intent.
 * onCreate requests proposal details, and the response builds the booking info views and fills
 * infos. The book button requires a usable account, or else starts a login for a result that
 * resumes the booking on success. It then validates infos with a prefill, sends the booking, and
 * on success resets the booking store and opens the booking list. A details button fetches the
 * vehicle and opens a vehicle screen. Each response arrives on a ResponseReceiver held in a field;
 * the receiver unregisters itself, and onDestroy unregisters any still pending.
 */
package de.fenvonia.flinkster.booking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.CustomerInfo;
import de.fenvonia.flinkster.api.hal3.model.MembershipCard;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityVehicle;
import de.fenvonia.flinkster.api.hal3.requests.BookMulticityRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingProposalDetailsRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetVehicleRequest;
import de.fenvonia.flinkster.api.hal3.requests.PrefillBooking;
import de.fenvonia.flinkster.api.hal3.responses.BookCar2GoResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingProposalDetailsResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetVehicleResponse;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.booking.delegates.BookingInfoValidator;
import de.fenvonia.flinkster.booking.delegates.ConfirmBookingViewHelper;
import de.fenvonia.flinkster.booking.info.BookingInfo;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.constants.ResultCode;
import de.fenvonia.flinkster.station.MulticityVehicleActivity;
import de.fenvonia.flinkster.uimanager.SnackbarManager;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.multicity.R;

import java.util.ArrayList;
import java.util.Iterator;

import javax.inject.Inject;

public class ConfirmMulticityBookingActivity extends BaseActivity {

  @Inject
  HAL3Client hal3Client;

  @Inject
  BookingStore bookingStore;

  @Inject
  FormattingHelper formattingHelper;

  @Inject
  AccountManager accountManager;

  private ResponseReceiver proposalDetailsReceiver;

  /**
   * Stays null until a successful proposal details response; checkAndSubmit hands it to the
   * validator.
   */
  private ArrayList<BookingInfo> infos;

  private EditText bookRemarkView;

  /**
   * Null when there is no account or customer info; its size after filtering decides whether a
   * card must be picked.
   */
  private ArrayList<MembershipCard> membershipCards;

  private MulticityRawProposal proposal;

  private ResponseReceiver confirmBookingReceiver;

  private ResponseReceiver vehicleReceiver;

  private CardView selectMembershipCard;

  private Spinner cardSpinner;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    setContentView(R.layout.activity_confirm_multicity);
    // The intent must carry extras holding the proposal under this key, because later code
    // dereferences proposal.getValue() without checks.
    proposal = (MulticityRawProposal) getIntent().getExtras().getSerializable("multicityBookProposal");
    // The details receiver reads bookRemarkView, which setupViews assigns afterwards, so it relies
    // on the response arriving after onCreate returns.
    fetchAdditionalData();
    setUpActionBar();
    setupViews();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The login was started with LOGIN_REQUEST_TO_BOOK.ordinal(), so a successful login goes
    // straight on to booking without a second tap.
    if (requestCode == RequestCode.LOGIN_REQUEST_TO_BOOK.ordinal() && resultCode == ResultCode.SUCCESS.ordinal()) {
      checkAndSubmit();
    }
  }

  @Override
  public void onDestroy() {
    // All three receivers are unregistered, so a late response never reaches a destroyed screen.
    if (confirmBookingReceiver != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(confirmBookingReceiver);
      confirmBookingReceiver = null;
    }
    if (proposalDetailsReceiver != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(proposalDetailsReceiver);
      proposalDetailsReceiver = null;
    }
    if (vehicleReceiver != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(vehicleReceiver);
      vehicleReceiver = null;
    }
    super.onDestroy();
  }

  private void setUpActionBar() {
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setTitle(R.string.activity_confirm_c2g_booking);
  }

  private void viewBooking(Booking booking) {
    bookingStore.reset();
    IntentStarter.startBookingList(this);
  }

  private void setupViews() {
    final MulticityVehicle vehicle = proposal.getValue().getMulticityVehicle();
    final de.fenvonia.flinkster.api.hal3.model.multicity.proposal.Booking bookingInfo =
        proposal.getValue().getBookingInfo();

    // Fills membershipCards and the spinner that checkAndSubmit reads later.
    setupCardsView();

    View bookButton = findViewById(R.id.button_book);
    bookButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        Account account = accountManager.getCurrent();
        // A missing account or one that needs user input goes through login first, and
        // onActivityResult resumes the booking.
        if (account == null || account.isUserInputRequired()) {
          IntentStarter.startLoginActivityForResult(ConfirmMulticityBookingActivity.this,
              RequestCode.LOGIN_REQUEST_TO_BOOK.ordinal());
        } else {
          checkAndSubmit();
        }
      }
    });

    View vehicleDetailsButton = findViewById(R.id.button_vehicle_details);
    vehicleDetailsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showProgressDialog(R.string.button_vehicle_details);
        // Kept in the field so onDestroy can unregister it; the receiver hides the progress dialog
        // on both success and failure.
        hal3Client.getVehicle(new GetVehicleRequest(proposal.getValue().getMulticityVehicle().getUid()),
            vehicleReceiver = createVehicleReceiver(proposal), accountManager.getCurrent());
      }
    });

    ((TextView) findViewById(R.id.text_vehicle_name)).setText(vehicle.getName());
    boolean isPriceEnable = getResources().getBoolean(R.bool.free_float_price_enable);
    // The rate text is only set when the proposal has booking info and the resource flag allows
    // prices; otherwise the layout's default text stays.
    if (bookingInfo != null && isPriceEnable) {
      double amount = bookingInfo.getCost();
      String timePriceString = formattingHelper.minutePriceString(amount, bookingInfo.getCurrency());
      ((TextView) findViewById(R.id.text_vehicle_rate)).setText(timePriceString);
    }
    ((TextView) findViewById(R.id.text_vehicle_license)).setText(vehicle.getLicense());

    bookRemarkView = (EditText) findViewById(R.id.text_book_remark);
  }

  private void setupCardsView() {
    Account account = accountManager.getCurrent();
    // With no account there is no customer info, so membershipCards stays null and the card
    // selector stays hidden.
    CustomerInfo customerInfo = account != null ? account.getCustomerInfo() : null;
    if (customerInfo != null) {
      membershipCards = customerInfo.getMembershipCards();

      // Leave the card with this uid out of the selection
      Iterator<MembershipCard> membershipCardIterator = membershipCards.iterator();
      // Removing through the iterator avoids the ConcurrentModificationException that a removal
      // inside a for-each loop would throw.
      while (membershipCardIterator.hasNext()) {
        MembershipCard card = membershipCardIterator.next();
        if (card.getUid().equals("2944848")) {
          membershipCardIterator.remove();
        }
      }

      selectMembershipCard = (CardView) findViewById(R.id.select_membership_card);
      cardSpinner = (Spinner) findViewById(R.id.spinner_cards);
      // The selector appears only when more than one card remains; for example, three cards with
      // one filtered out leave two, so the spinner shows. With a single card, no card uid is put
      // in the prefill.
      if (membershipCards.size() > 1) {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ArrayAdapter<MembershipCard> cardAdapter =
            new ArrayAdapter<MembershipCard>(this, R.layout.booking_info_card, membershipCards) {
              @Override
              public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return getCardView(position, convertView, parent);
              }

              @Override
              public View getView(int position, View convertView, ViewGroup parent) {
                return getCardView(position, convertView, parent);
              }

              // Shared by getView and getDropDownView so the closed spinner and its dropdown rows
              // look the same; convertView is reused when one is supplied.
              private View getCardView(int position, View convertView, ViewGroup parent) {
                MembershipCard card = getItem(position);
                if (convertView == null) {
                  convertView = inflater.inflate(R.layout.booking_info_card, parent, false);
                }
                // The card number is formatted through the card_nr_format string resource.
                String cardNrFormat = getString(R.string.card_nr_format);
                ((TextView) convertView.findViewById(R.id.label_nr)).setText(String.format(cardNrFormat,
                    card.getNumber()));
                ((TextView) convertView.findViewById(R.id.label_desc)).setText(card.getDescription());
                return convertView;
              }
            };
        cardSpinner.setAdapter(cardAdapter);
        selectMembershipCard.setVisibility(View.VISIBLE);
      }
    }
  }

  private ResponseReceiver createVehicleReceiver(final MulticityRawProposal proposal) {
    return new ResponseReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // It unregisters itself first, so it handles only one response.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
        if (success) {
          GetVehicleResponse vehicleResponse = (GetVehicleResponse) intent.getSerializableExtra("RESULT");
          Intent visualizeVehicle = new Intent(context, MulticityVehicleActivity.class);
          visualizeVehicle.putExtra("proposal", proposal);
          visualizeVehicle.putExtra(IntentKeys.STATION_UID.name(), proposal.getValue().getMulticityVehicle().getStationUid());
          visualizeVehicle.putExtra("vehicle", vehicleResponse.getVehicle());
          startActivity(visualizeVehicle);
        } else {
          handleError(intent);
        }
        // Runs on both branches, so the dialog from the details button always closes.
        hideProgressDialog();
      }
    };
  }

  private void fetchAdditionalData() {
    // The details receiver hides this dialog whether the request succeeds or fails.
    showProgressDialog(R.string.more_book_remarks_label);
    // Created before the request so the receiver is in place when the response arrives; creating
    // it also unregisters any earlier details receiver.
    proposalDetailsReceiver = createProposalDetailsReceiver();
    Account account = accountManager.getCurrent();
    hal3Client.getBookingProposalsDetail(
        new GetBookingProposalDetailsRequest(proposal.getValue().getMulticityVehicle().getRentalObjectID()),
        proposalDetailsReceiver, account);
  }


  private void checkAndSubmit() {
    Account account = accountManager.getCurrent();
    PrefillBooking prefill = new PrefillBooking();
    prefill.setShowBookingTextInInvoice(true);
    prefill.setSendConfirmationEmail(true);

    // The spinner is only read under the same size condition that set it up, so cardSpinner is
    // never touched while it is null.
    if (membershipCards != null && membershipCards.size() > 1) {
      MembershipCard membershipCard = (MembershipCard) cardSpinner.getSelectedItem();
      if (membershipCard != null) {
        prefill.setMembershipCardUID(membershipCard.getUid());
      } else {
        SnackbarManager.showMultiLinesBar(findViewById(android.R.id.content),
            getString(R.string.booking_info_required), Snackbar.LENGTH_LONG);
      }
    }

    BookingInfoValidator bookingInfoValidator = new BookingInfoValidator();
    // The validator gets infos, which is still null if the details response has not succeeded,
    // together with the prefill built above.
    if (bookingInfoValidator.validateBookingInfo(infos, prefill)) {
      showProgressDialog(R.string.confirm_c2g_booking_label);
      // Stored so onDestroy can unregister it if the activity closes before the response arrives.
      confirmBookingReceiver = createConfirmBookingReceiver();
      hal3Client.bookCar2Go(new BookMulticityRequest(proposal.getValue().getMulticityVehicle().getUid(), prefill),
          confirmBookingReceiver, account);
    } else {
      SnackbarManager.showMultiLinesBar(findViewById(android.R.id.content),
          getString(R.string.booking_info_required), Snackbar.LENGTH_LONG);
    }
  }

  private ResponseReceiver createConfirmBookingReceiver() {
    // Unregisters a receiver from an earlier submit that is still pending, so two submits do not
    // leave two listeners each handling a response.
    if (confirmBookingReceiver != null) {
      LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(confirmBookingReceiver);
    }

    return new ResponseReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(this);
        // Clearing the field stops onDestroy from unregistering this receiver a second time.
        confirmBookingReceiver = null;
        boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
        // The dialog is hidden before branching, so it closes before the booking list opens or the
        // error is shown.
        hideProgressDialog();
        if (success) {
          BookCar2GoResponse bookCar2GoResponse = (BookCar2GoResponse) intent.getSerializableExtra("RESULT");
          viewBooking(bookCar2GoResponse.getBooking());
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
    return new ResponseReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(this);
        proposalDetailsReceiver = null;
        // The dialog is hidden on failure too; in that case no info views are added and infos
        // keeps its previous value.
        hideProgressDialog();
        boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);

        if (success) {
          GetBookingProposalDetailsResponse detailsResponse =
              (GetBookingProposalDetailsResponse) intent.getSerializableExtra("RESULT");
          ConfirmBookingViewHelper helper = new ConfirmBookingViewHelper();
          ViewGroup infoList = (ViewGroup) findViewById(R.id.book_info_list);
          // The helper adds views for the requested booking info under book_info_list, also uses
          // bookRemarkView, and returns the BookingInfo list that checkAndSubmit validates.
          infos = helper.addInfoViews(detailsResponse.getInfoSubmission(), infoList, bookRemarkView, getLayoutInflater());
        }
      }
    };
  }
}
