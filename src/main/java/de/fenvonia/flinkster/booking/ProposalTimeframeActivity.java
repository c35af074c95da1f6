/*
 * Lets the user choose a begin and end time for a station or vehicle, then checks availability
 * before confirming a booking. On a first start, the entry data is either a deep link parsed from
 * the intent URI or extras carrying a proposal, station or vehicle. After a recreate, the saved
 * bundle restores the timeframe, station and vehicle instead. The OK menu item starts a search
 * through the delegate, going through login first when needed. The delegate answers through
 * onMatchedProposalFound, handleNotAvailable or handleError, and each of these clears the checking
 * flag so OK shows again. A deep link without a vehicle opens the map, if needed after the
 * permission dispatcher grants location access.
 */
package de.fenvonia.flinkster.booking;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import com.seltetec.core.logging.TraceLog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationServices;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.FLatLng;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.booking.deeplink.DeepLinkData;
import de.fenvonia.flinkster.booking.deeplink.DeepLinkParser;
import de.fenvonia.flinkster.booking.delegates.ApiClientHelper;
import de.fenvonia.flinkster.booking.delegates.DeepLinkDelegate;
import de.fenvonia.flinkster.booking.delegates.IListBookingProposalsDelegate;
import de.fenvonia.flinkster.booking.delegates.ITimeframeView;
import de.fenvonia.flinkster.booking.delegates.ProposalsActivityDelegate;
import de.fenvonia.flinkster.booking.delegates.SelectTimeframeDelegate;
import de.fenvonia.flinkster.booking.viewinterface.IListBookingProposalsView;
import de.fenvonia.flinkster.commission.CommissionParnerHolder;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.constants.ResultCode;
import de.fenvonia.flinkster.dialog.DialogCreator;
import de.fenvonia.flinkster.uimanager.SnackbarManager;
import de.fenvonia.flinkster.utils.TimeoutHolder;
import de.fenvonia.multicity.R;

import java.util.Calendar;

import javax.inject.Inject;

import permissions.dispatcher.PermissionRequest;

public class ProposalTimeframeActivity extends BaseActivity implements ITimeframeView, IListBookingProposalsView {

    @Inject
    AccountManager accountManager;
    @Inject
    SearchSettings searchSettings;
    @Inject
    GoogleAnalyticManager googleAnalytic;
    @Inject
    protected HAL3Client hal3Client;
    @Inject
    protected DataManager dataManager;

    /**
     * True from showAvailabilityCheck until reshowTimeFrameSelection. onPrepareOptionsMenu hides
     * OK while it is set, so the menu cannot start a second search during a check.
     */
    private boolean checking;
    /**
     * A DeepLinkDelegate only on a first start from a deep link; in every other case, restores
     * included, onCreate falls back to a ProposalsActivityDelegate.
     */
    private IListBookingProposalsDelegate delegate;
    private SelectTimeframeDelegate timeframeDelegate;
    /**
     * Stays null unless the location permission path has run, which is why the lifecycle methods
     * null-check it.
     */
    private ApiClientHelper apiClientHelper;

    private Station station;
    private Vehicle vehicle;
    private BookingProposal bookingProposal;
    /**
     * The times the pickers start from; getInitialTimeframe hands out copies of it. It is set from
     * searchSettings on default and deep-link entry, or from the saved state.
     */
    private Pair<Calendar, Calendar> initialTimeframe;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_timeframe);
        setUpActionBar();

        Intent intent = getIntent();
        DeepLinkData deepLinkData = fetchDeepLinkData(intent);

        // A null bundle means a fresh start, so the intent decides the entry; otherwise the saved
        // fields are restored and the intent is not read again.
        if (savedInstanceState == null) {
            if (deepLinkData != null) {
                delegate = new DeepLinkDelegate(hal3Client, searchSettings, this);
                handleDeepLinkEntry(deepLinkData);
            }
            else {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    handleDefaultEntry(extras);
                }
                else {
                    // finish only schedules closing, so the delegate set-up below still runs.
                    finish();
                }
            }
        }
        else {
            // These keys match the ones written in onSaveInstanceState.
            Calendar first = (Calendar) savedInstanceState.getSerializable("stateTimeFrameFirst");
            Calendar second = (Calendar) savedInstanceState.getSerializable("stateTimeFrameSecond");
            initialTimeframe = new Pair(first, second);
            station = (Station) savedInstanceState.getSerializable("stateStation");
            vehicle = (Vehicle) savedInstanceState.getSerializable("stateVehicle");
        }

        // Still null after a restore or a default entry; the deep-link path has already set both
        // delegates.
        if (delegate == null) {
            delegate = new ProposalsActivityDelegate(hal3Client, searchSettings, this);
        }
        if (timeframeDelegate == null) {
            timeframeDelegate = new SelectTimeframeDelegate(getFragmentManager(), this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        googleAnalytic.sendScreen("booking-new-station-dates");

        searchSettings.validateStartTime();
        // Fills the timeframe and resets the pickers only when onCreate left it unset, so restored
        // or entry times are not overwritten.
        if (initialTimeframe == null) {
            initialTimeframe = new Pair(searchSettings.cloneBegin(), searchSettings.cloneEnd());
            timeframeDelegate.resetTimeframe();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_timeframe, menu);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Account account = accountManager.getCurrent();

        // Request and result codes are compared by enum ordinal, the same values passed when login
        // is started.
        if (requestCode == RequestCode.LOGIN_REQUEST_TO_BOOK.ordinal()) {
            if (resultCode == ResultCode.SUCCESS.ordinal()) {
                // The account is read after the login activity returned, so a fresh login is
                // picked up.
                startAsyncSearch(account);
            }
        }
        else if (requestCode == RequestCode.DEEP_LINK.ordinal()) {

            if (resultCode == ResultCode.SUCCESS.ordinal()) {
                startAsyncSearch(account);
            }
            else if (resultCode == ResultCode.TRY_OUT.ordinal()) {
                // TRY_OUT leaves the deep-link flow for the main screen and closes this one.
                IntentStarter.startMainActivity(this);
                finish();
            }
            else {
                finish();
            }

        }
        else if (requestCode == ApiClientHelper.REQUEST_RESOLVE_ERROR) {
            // result of a Google API client connection resolution
            apiClientHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_ok) {
            Account account = accountManager.getCurrent();
            // Searches directly only with an account that needs no further user input. Otherwise
            // login starts, and its success result resumes the search in onActivityResult.
            if (account != null && !account.isUserInputRequired()) {
                startAsyncSearch(account);
                return true;
            }
            IntentStarter.startLoginActivityForResult(this, RequestCode.LOGIN_REQUEST_TO_BOOK.ordinal());
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (apiClientHelper != null) {
            apiClientHelper.onSaveInstanceState(outState);
        }
        // Only non-null values are stored, so onCreate's restore can read absent keys.
        if (initialTimeframe != null) {
            outState.putSerializable("stateTimeFrameFirst", initialTimeframe.first);
            outState.putSerializable("stateTimeFrameSecond", initialTimeframe.second);
        }
        if (vehicle != null) {
            outState.putSerializable("stateVehicle", vehicle);
        }
        if (station != null) {
            outState.putSerializable("stateStation", station);
        }
    }

    @Override
    protected void onStop() {
        if (apiClientHelper != null) {
            apiClientHelper.onStop();
        }
        super.onStop();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.menu_ok);
        // Hidden while an availability check runs.
        menuItem.setVisible(!checking);

        return true;
    }

    @Override
    public void onMatchedProposalFound(BookingProposal matchingProposal) {
        invalidateOptionsMenu();
        Intent intent = new Intent(ProposalTimeframeActivity.this, ConfirmBookingActivity.class);
        intent.putExtra("bookProposal", matchingProposal);
        intent.putExtra("vehicle", vehicle);
        startActivity(intent);
        // The flag and progress dialog are reset after starting confirmation, so returning here
        // shows OK again.
        reshowTimeFrameSelection();
    }

    @Override
    public void handleNotAvailable() {
        reshowTimeFrameSelection();
        SnackbarManager.showMultiLinesBar(findViewById(android.R.id.content), getString(R.string.check_availability_failed), Snackbar.LENGTH_LONG);
    }

    @Override
    public void handleError(HAL3Error error) {
        errorHandler().handle(error, getString(R.string.error_request));
        reshowTimeFrameSelection();
    }

    private void startAsyncSearch(Account account) {
        // Marks the check as running before the request, so the menu is already hidden when a
        // callback arrives. The timeframe comes from the pickers as they stand, not from
        // initialTimeframe.
        showAvailabilityCheck();
        delegate.startSearch(timeframeDelegate.getTimeframe(), station, vehicle, account);
    }
    private void reshowTimeFrameSelection() {
        checking = false;
        hideProgressDialog();
        supportInvalidateOptionsMenu();
    }

    private void showAvailabilityCheck() {
        checking = true;
        showProgressDialog(R.string.check_availability_label);
        supportInvalidateOptionsMenu();
    }

    private void handleDefaultEntry(Bundle extras) {
        // Cloned so that picker edits do not write through to the shared search settings.
        initialTimeframe = new Pair(searchSettings.cloneBegin(), searchSettings.cloneEnd());
        // A proposal supplies station and vehicle, while an explicit "vehicle" extra wins. For
        // example, extras with both bookProposal and vehicle give the proposal's station and the
        // extra's vehicle.
        if (extras.containsKey("bookProposal")) {
            bookingProposal = (BookingProposal) extras.getSerializable("bookProposal");
            if (bookingProposal != null) {
                station = bookingProposal.getStation();
                vehicle = bookingProposal.getVehicle();
            }
        }
        else {
            station = (Station) extras.getSerializable("station");
        }
        if (extras.containsKey("vehicle")) {
            vehicle = (Vehicle) extras.getSerializable("vehicle");
        }
        else if (bookingProposal != null) {
            vehicle = bookingProposal.getVehicle();
        }
    }

    private void handleDeepLinkEntry(DeepLinkData deepLinkData) {
        String commissionPartner;
        // A present partner is stored in the shared holder inside a TimeoutHolder; analytics gets
        // either the partner or the unknown-partner label.
        if (deepLinkData.getCommissionPartner() != null) {
            commissionPartner = deepLinkData.getCommissionPartner();
            CommissionParnerHolder.getInstance().setCommissionPartner(new TimeoutHolder<>(deepLinkData.getCommissionPartner()));
        }
        else {
            commissionPartner = getString(R.string.unknown_commission_partner);
        }
        googleAnalytic.sendEvent("DeepLink", commissionPartner);

        if (deepLinkData.getBegin() != null && deepLinkData.getEnd() != null) {
            Calendar current = Calendar.getInstance();
            // Only the end is checked. With begin 9:00, end 11:00 and now 10:00, the link's times
            // are still taken.
            if (!deepLinkData.getEnd().before(current)) {
                searchSettings.setBegin(deepLinkData.getBegin());
                searchSettings.setEnd(deepLinkData.getEnd());
            }
            else {
                setDefaultTime();
                TraceLog.Log("DeepLink", "time is in the past, switch to default");
            }
        }
        else {
            setDefaultTime();
            TraceLog.Log("DeepLink", "time is not parseable, switch to default");
        }

        // Taken after the settings are updated, so the pickers show the link's times or the
        // default; the pickers are set up here, as a search below reads its timeframe from them.
        initialTimeframe = new Pair(searchSettings.cloneBegin(), searchSettings.cloneEnd());
        timeframeDelegate = new SelectTimeframeDelegate(getFragmentManager(), this);

        // A location without a rental object opens the map there, and no location at all goes
        // through the permission check to the device location. Both present builds a vehicle and
        // station and searches at once.
        if (deepLinkData.getRentalObjectId() == null && deepLinkData.getLocation() != null) {
            startMap(deepLinkData.getLocation());
        }
        else if (deepLinkData.getLocation() == null) {
            ProposalTimeframeActivityPermissionsDispatcher.actOnLocationPermissionGrantedWithCheck(this);
        }
        else {
            vehicle = new Vehicle(deepLinkData.getRentalObjectId());
            station = new Station(deepLinkData.getLocation(), true);

            Account account = accountManager.getCurrent();
            // Checks isLoginRequired, whereas the OK button checks the account's
            // isUserInputRequired.
            if (account != null && !accountManager.isLoginRequired()) {
                startAsyncSearch(account);
            }
            else {
                // The result comes back under DEEP_LINK. Success searches, TRY_OUT opens the main
                // screen, and anything else closes this activity.
                IntentStarter.startLoginActivityForResult(this, RequestCode.DEEP_LINK.ordinal());
            }
        }
    }

    /**
     * Package-private so the permission dispatcher can call it, either at once when access is held
     * or after the user grants it.
     */
    void actOnLocationPermissionGranted() {

        apiClientHelper = new ApiClientHelper(this, new ApiClientHelper.OnConnectedListener() {
            @Override
            public void onApiClientConnected(Bundle bundle, GoogleApiClient apiClient) {

                FLatLng fLatLng = null;
                LocationAvailability locationAvailability = LocationServices.FusedLocationApi.getLocationAvailability(apiClient);

                // getLastLocation is read once, so the location checked is the one used.
                Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                // fLatLng stays null unless a location is both reported available and present;
                // startMap then opens the map without a location extra.
                if (locationAvailability != null && locationAvailability.isLocationAvailable() && location != null) {
                    fLatLng = new FLatLng(location.getLatitude(), location.getLongitude());
                }
                startMap(fLatLng);
            }
        });
        // Started right away; the listener fires once the client has connected.
        apiClientHelper.onStart();
    }

    void showExplainDialog(PermissionRequest request) {
        DialogCreator.createPermissionRationalDialog(this, request).show();
    }

    void showDeniedForLocation() {
        SnackbarManager.showMultiLinesBar(findViewById(android.R.id.content), getString(R.string.toast_location_not_available), Snackbar.LENGTH_LONG);
    }

    void showNeverAskForLocation() {
        SnackbarManager.showMultiLinesBar(findViewById(android.R.id.content), getString(R.string.toast_location_not_available), Snackbar.LENGTH_LONG);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher ignores request codes other than its own.
        ProposalTimeframeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void setDefaultTime() {
        Calendar begin = Calendar.getInstance();
        // begin is passed to SelectTimeFrame.setTime with its own current hour and minute. The end
        // is derived from getDuration() divided by 60 with integer division, so 150 becomes 2.
        SelectTimeFrame.setTime(begin, begin.get(Calendar.HOUR_OF_DAY), begin.get(Calendar.MINUTE));
        Calendar end = DateUtils.defaultEndTime(begin, dataManager.getDuration() / 60);
        searchSettings.setBegin(begin);
        searchSettings.setEnd(end);
    }

    private DeepLinkData fetchDeepLinkData(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            // With no URI data there is no deep link, and onCreate falls back to the extras.
            return null;
        }

        String uri = data.toString();
        String query = data.getQuery();
        String inputDeepLinkData = query;

        // The fragment is rejoined to the query so the parser sees both; query "a=1" with fragment
        // "b" becomes "a=1#b".
        if (uri.contains("#")) {
            String fragment = data.getFragment();
            if (fragment != null) {
                inputDeepLinkData = query + "#" + fragment;
            }
        }
        DeepLinkParser parser = new DeepLinkParser();
        return parser.parserQuery(inputDeepLinkData);
    }

    private void startMap(FLatLng deepLinkLocation) {
        try {
            // The map activity's class name comes from resources. A name that does not resolve
            // ends in IllegalStateException.
            Class<?> mainActivity = Class.forName(getString(R.string.map_activity_name));
            Intent mapIntent = new Intent(this, mainActivity);
            if (deepLinkLocation != null) {
                mapIntent.putExtra(IntentKeys.DEEP_LINK_LOCATION.name(), deepLinkLocation);
            }
            startActivity(mapIntent);
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new IllegalStateException("cannot find the main activity class");
        }
        // Closes this screen after starting the map, so back does not return here.
        finish();
    }

    private void setUpActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.activity_booking_timeframe);
        }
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
        // Copies are returned, so the pickers cannot alter the stored times. Both calendars must
        // be non-null here.
        return new Pair((Calendar) initialTimeframe.first.clone(), (Calendar) initialTimeframe.second.clone());
    }
}
