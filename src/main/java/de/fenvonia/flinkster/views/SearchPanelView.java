/*
 * A slide-in panel that lets the user pick a search location, result count, search radius, vehicle
 * classes and a timeframe, then writes them into the shared SearchSettings. The host calls
 * setupSearchPanel once after inflation, then pairs openSearchPanel with closeSearchPanel, and
 * calls setSearchData to commit the choices. A location change starts a reverse-geocoding lookup
 * and a closest-city request. The city answer decides whether vehicle classes are fetched from the
 * server or reused from the settings, and the result enables and labels the class button. Each
 * kind of pending request has one receiver field, which is replaced when a new request starts and
 * cleared when its answer arrives.
 */
package de.fenvonia.flinkster.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.seltetec.core.geocoder.GeocodingAPI;
import com.seltetec.core.geocoder.requests.ReverseGeocodingResponse;
import com.seltetec.core.logging.TraceLog;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.City;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.VehicleClass;
import de.fenvonia.flinkster.api.hal3.requests.GetClassesByCityRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetClosestCityRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetClassesByCityResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetClosestCityResponse;
import de.fenvonia.flinkster.api.hal3.storage.CityStore;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.booking.delegates.ITimeframeView;
import de.fenvonia.flinkster.booking.delegates.SelectTimeframeDelegate;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.dialog.DialogCreator;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.multicity.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;

@SuppressWarnings("Convert2Diamond")
public class SearchPanelView extends FrameLayout implements ITimeframeView {

    @Inject
    @Named("SearchPanelView")
    Logger logger;

    @Inject
    GoogleAnalyticManager googleAnalytic;

    @Inject
    SearchSettings searchSettings;

    @Inject
    DataManager dataManager;

    @Inject
    FormattingHelper formattingHelper;

    @Inject
    GeocodingAPI geocoder;

    @Inject
    HAL3Client hal3Client;

    @Inject
    CityStore cityStore;

    @Inject
    AccountManager accountManager;

    private SelectTimeframeDelegate timeframeDelegate;

    private Animation slideIn;

    private Animation slideOut;

    private Animation fadeIn;

    private Animation fadeOut;

    /**
     * This is the location the panel searches around: the camera position on open, the device
     * position after the my-location button, or a picked place; setSearchLocation copies it into
     * the settings.
     */
    private LatLng currentLocation;

    /**
     * Holds the device position at open time, or the camera position when no device fix was passed
     * in.
     */
    private LatLng myLocation;

    private View searchPanelContent;

    private View searchPanelBackground;

    private TextView searchField;

    /**
     * Both the count setup and the radius setup assign this field, so it ends up pointing at the
     * radius spinner; setOnItemSelectedListeners always targets whichever spinner was assigned
     * last.
     */
    private Spinner spinner;

    /**
     * Spinner position p maps to nrOfHitsValues[p], so this array must have the same length and
     * order as the nr_hits_labels entries.
     */
    private int[] nrOfHitsValues;

    private int[] searchRadiusValues;

    private Button carClassButton;

    /**
     * Classes chosen in the panel, kept apart from the settings until setSearchData writes them
     * back; the code below tolerates null here.
     */
    private HashSet<VehicleClass> panelSelectedClasses;

    private FragmentActivity activity;

    /**
     * Guards against opening the place picker twice; it is cleared before the picker starts and
     * set again only through enableSearchField.
     */
    private boolean searchFieldEnable = true;

    /**
     * Each of these three fields holds the receiver for the one outstanding request of its kind,
     * or null when none is pending.
     */
    private ResponseReceiver classesReceiver;

    private ResponseReceiver closestCityReceiver;

    private ResponseReceiver reverseGeoReceiver;

    /**
     * Holds the last address from reverse geocoding; it is kept when a lookup returns no response,
     * so the field text can lag behind currentLocation.
     */
    private Address currentLocationAddress;

    // The city store announces its first city list; the open panel asks for the closest city again.
    private BroadcastReceiver citiesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshCarClasses();
        }
    };

    /**
     * Constructors and initialization -------------------------------------------------------------
     */

    public SearchPanelView(Context context) {
        // Delegates to the three-argument constructor, which also runs field injection.
        this(context, null, 0);
    }

    public SearchPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs field injection, which setupSearchPanel relies on because it reads searchSettings
        // right away.
        FlinksterApplication.inject(this);
    }

    public SearchPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FlinksterApplication.inject(this);
    }

    /**
     * Must run once after the child views are inflated and before openSearchPanel, because it
     * looks up the children, loads the animations and creates the timeframe delegate that
     * refreshDates uses.
     */
    public void setupSearchPanel() {
        searchPanelContent = findViewById(R.id.search_panel_content);
        searchPanelBackground = findViewById(R.id.search_panel_background);

        // Animations are loaded with the application context rather than the activity.
        Context context = getContext().getApplicationContext();
        slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in);
        slideOut = AnimationUtils.loadAnimation(context, R.anim.slide_out);
        fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in_medium);
        fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out_medium);

        searchPanelContent.setVisibility(View.GONE);
        searchPanelBackground.setVisibility(View.GONE);

        searchPanelBackground.setClickable(true);

        // The view's context must be a FragmentActivity or this cast throws; the activity is later
        // used to inflate dialog rows and to start the place picker.
        activity = (FragmentActivity) getContext();

        setupSearchAutoComplete();
        // setupNrOfHits must finish before setupSearchRadius, because both reuse the spinner field
        // and each attaches its listener to whatever that field holds at the time.
        setupNrOfHits();
        setupSearchRadius();
        // The saved selection is loaded before the class button is built, because the button label
        // is drawn from panelSelectedClasses.
        refreshSelectedClasses();
        setupCarClassButton();
        setupMyLocationButton();

        timeframeDelegate = new SelectTimeframeDelegate(activity.getFragmentManager(), this);
    }

    public void closeSearchPanel() {
        // Undoes the registration made in openSearchPanel, then starts the slide and fade
        // animations before hiding each view.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(citiesReceiver);
        searchPanelContent.startAnimation(slideOut);
        searchPanelContent.setVisibility(View.GONE);
        searchPanelBackground.startAnimation(fadeOut);
        searchPanelBackground.setVisibility(View.GONE);
    }

    public void openSearchPanel(LatLng cameraLoc, Location myLoc) {
        searchPanelContent.startAnimation(slideIn);
        searchPanelContent.setVisibility(View.VISIBLE);
        searchPanelBackground.startAnimation(fadeIn);
        searchPanelBackground.setVisibility(View.VISIBLE);

        googleAnalytic.sendScreen("search");
        // This receiver stays registered only while the panel is open; the matching unregister is
        // in closeSearchPanel.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(citiesReceiver,
                new IntentFilter("cities.available.intent"));

        currentLocation = cameraLoc;
        // Without a device fix, the my-location button falls back to the camera position captured
        // here.
        if (myLoc != null) {
            myLocation = new LatLng(myLoc.getLatitude(), myLoc.getLongitude());
        } else {
            myLocation = currentLocation;
        }

        // The saved selection is reloaded first so the class button reflects it when the
        // closest-city answer arrives; refreshLocation then starts the reverse-geocode and
        // closest-city requests.
        refreshSelectedClasses();
        refreshLocation();
        refreshDates();
    }

    /**
     * Unlike refreshLocation, this runs no reverse geocoding: the field shows the place name and
     * currentLocationAddress keeps its older value.
     */
    public void onSearchResultReturned(LatLng location, Place place) {
        currentLocation = location;
        refreshCarClasses();
        searchField.setText(place.getName());
    }

    public void enableSearchField() {
        searchFieldEnable = true;
    }

    public void disableSearchField() {
        searchFieldEnable = false;
    }

    /**
     * Returns the index of the given value in the array.
     *
     * @param value  the value to search for
     * @param values the search values
     * @return index if found, -1 otherwise
     */
    private int getIndexOf(int value, int[] values) {
        // A linear scan in which the first match wins; for example, value 25 in {10, 25, 50} gives
        // 1 and value 30 gives -1.
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value)
                return i;
        }

        return -1;
    }

    private void setupNrOfHits() {
        nrOfHitsValues = getResources().getIntArray(R.array.nr_hits_ints);

        // populate spinner with nr of hits values
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.nr_hits_labels, R.layout.list_item_class_simple_spinner);

        // set spinner dropdown view resource
        adapter.setDropDownViewResource(R.layout.list_item_check_spinner);

        // load current nr_hits value
        int nrHits = searchSettings.maxResults();

        // get index of nr_hits inside the values to preselect the list entry
        int nrHitsIndex = getIndexOf(nrHits, nrOfHitsValues);

        // setup view with adapter and initially selected item
        setupNrOfHits(adapter, nrHitsIndex);

        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                int nrHits = nrOfHitsValues[pos];

                // The chosen count goes to both the settings and the data manager so the two stay
                // in step.
                searchSettings.maxResults(nrHits);
                dataManager.setMaxResults(nrHits);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };

        setOnItemSelectedListeners(listener);
    }

    private void setupSearchRadius() {
        // Follows the same pattern as setupNrOfHits; the radius is stored as a long in the
        // settings and is cast to int to compare against this int array.
        searchRadiusValues = getResources().getIntArray(R.array.search_radius_ints);

        // populate spinner with search radius values
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.search_radius_labels, R.layout.list_item_class_simple_spinner);

        // set spinner dropdown view resource
        adapter.setDropDownViewResource(R.layout.list_item_check_spinner);

        // load current search radius value
        long searchRadius = searchSettings.radius();

        // get index of search radius inside the values to preselect the list entry
        int searchRadiusIndex = getIndexOf((int) searchRadius, searchRadiusValues);

        // setup view with adapter and initially selected item
        setupSearchRadius(adapter, searchRadiusIndex);

        // set listener for searching changes
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                int searchRadius = searchRadiusValues[pos];

                searchSettings.radius(searchRadius);
                dataManager.setRadius(searchRadius);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };

        // set the created listener
        setOnItemSelectedListeners(listener);
    }

    private void setupCarClassButton() {
        // The button starts from the panel selection and stays disabled until the settings hold a
        // vehicle class list.
        HashSet<VehicleClass> classes = panelSelectedClasses;

        boolean hasClasses = searchSettings.vehicleClasses() != null;

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                showClassSelectionDialog();
            }
        };

        setupCarClassButton(listener, hasClasses, classes);
    }

    private void showClassSelectionDialog() {
        // checked and classes are both sized to the class count plus one and are aligned: index 0
        // is the none entry and index i is vehicleClasses().get(i - 1). The dialog can only open
        // while the button is enabled, which requires a non-null list at the button's last update.
        final boolean[] checked = checkedItems();
        final String[] classes = carClassList();

        // Each new row gets its click listener once; the listener reads the position the row
        // shows now from its tag, since a recycled convertView keeps the listener it already has.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_multichoice) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                CheckedTextView tv;
                if (convertView == null) {
                    tv = (CheckedTextView) activity.getLayoutInflater().inflate(
                            R.layout.list_item_class_check, parent, false);

                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each tap rewrites checked and panelSelectedClasses immediately, so
                            // the button label follows live, and notifyDataSetChanged redraws
                            // every row from the changed array.
                            updateCheckedItems(checked, (Integer) view.getTag());

                            HashSet<VehicleClass> classes = panelSelectedClasses;
                            boolean hasClasses = searchSettings.vehicleClasses() != null;

                            updateCarClassButton(hasClasses, classes);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    tv = (CheckedTextView) convertView;
                }

                String name = classes[position];
                tv.setText(name);
                tv.setChecked(checked[position]);
                // The tag carries the row's current position for the shared click listener above.
                tv.setTag(position);

                return tv;
            }
        };

        adapter.addAll(classes);

        AlertDialog dialog = DialogCreator.createCarClassesDialog(
                getContext(),
                adapter
        );

        dialog.show();

        googleAnalytic.sendScreen("search-vehicleclass");
    }

    /**
     * Keeps the none entry exclusive; for example, [true, false, false] with a tap on 2 gives
     * [false, false, true], and a tap on 0 then gives [true, false, false] again.
     */
    private void updateCheckedItems(boolean[] checked, int position) {
        // if none has been clicked
        if (position == 0) {
            for (int i = 1; i < checked.length; i++)
                checked[i] = false;

            checked[0] = true;
        } else {
            // if another position than none has been clicked
            // change it's state
            checked[position] = !checked[position];

            // then uncheck none
            checked[0] = false;
        }

        checkedClasses(checked);
    }

    /**
     * Turns the checked array into panelSelectedClasses. When none is checked the result is empty
     * either way, because position 0 already cleared every class entry; the first branch only
     * skips the loop when a selection existed.
     */
    private void checkedClasses(boolean[] checked) {
        // if none is checked while classes were selected before,
        // clear the selection
        if (checked[0] && hasSelectedClasses()) {
            clearSelectedClasses();
        } else {
            // return checked classes for search params
            HashSet<VehicleClass> classes = new HashSet<VehicleClass>();

            for (int i = 1; i < checked.length; i++) {
                if (checked[i]) {
                    // checked index i maps to list index i - 1 because slot 0 is the none entry;
                    // for example, checked [false, true, false, true] picks classes 0 and 2.
                    classes.add(
                            searchSettings.vehicleClasses()
                                    .get(i - 1));
                }
            }

            panelSelectedClasses = classes;
        }
    }

    private void clearSelectedClasses() {
        panelSelectedClasses = new HashSet<VehicleClass>();
    }

    /**
     * Builds the dialog labels: slot 0 is the none label, followed by class names in list order,
     * giving size + 1 entries to match checkedItems.
     */
    private String[] carClassList() {
        ArrayList<VehicleClass> classes = searchSettings.vehicleClasses();

        String[] classesNames = new String[classes.size() + 1];
        classesNames[0] = getContext().getString(R.string.car_class_none);

        int i = 1;
        for (VehicleClass vehicleClass : classes) {
            classesNames[i++] = vehicleClass.getName();
        }

        return classesNames;
    }

    /**
     * Car classes handling ------------------------------------------------------------------------
     */

    private void updateClasses(City city) {
        // The city is stored first. If a city came back and no classes are stored yet, the button
        // shows a loading label and is disabled, the panel selection is reset and that city's
        // classes are requested. Otherwise, including when the city is null, the stored classes
        // are reused to refresh the button.
        searchSettings.setClassesCity(city);
        if (city != null && searchSettings.vehicleClasses() == null) {
            setClassesText();

            panelSelectedClasses = new HashSet<VehicleClass>();

            createClassesReceiver();

            Account account = accountManager.getCurrent();
            // The receiver created just above is passed along with the request so that it receives
            // the answer.
            hal3Client.getClassesByCity(new GetClassesByCityRequest(city), classesReceiver, account);
        } else {
            updateVehicleClasses(searchSettings.vehicleClasses());
        }
    }

    private void createClassesReceiver() {
        // Drops any still-pending classes receiver, so only the answer to the newest request
        // updates the button.
        if (classesReceiver != null)
            LocalBroadcastManager.getInstance(activity.getBaseContext()).unregisterReceiver(classesReceiver);

        TraceLog.Log("loc", "create classes receiver");

        classesReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver is one-shot: it unregisters itself and clears the field on first
                // delivery. On failure nothing else changes, so the button keeps the loading label
                // and stays disabled.
                LocalBroadcastManager.getInstance(activity.getBaseContext()).unregisterReceiver(this);
                classesReceiver = null;

                boolean succeeded = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);

                if (succeeded) {
                    GetClassesByCityResponse response = (GetClassesByCityResponse) intent.getSerializableExtra("RESULT");
                    ArrayList<VehicleClass> vehicleClasses = response.getVehicleClasses();

                    updateVehicleClasses(vehicleClasses);
                }
            }
        };
    }

    private void updateVehicleClasses(ArrayList<VehicleClass> classes) {

        // The new list is saved in the settings so later openings and updateClasses can reuse it;
        // the button is enabled only when the settings then report a non-null list.
        searchSettings.vehicleClasses(classes);

        HashSet<VehicleClass> checkedItems = panelSelectedClasses;
        boolean hasClasses = searchSettings.vehicleClasses() != null;

        updateCarClassButton(hasClasses, checkedItems);
    }

    private boolean hasSelectedClasses() {
        return panelSelectedClasses != null && panelSelectedClasses.size() > 0;
    }

    /**
     * Rebuilds the check state from panelSelectedClasses, where none stays checked unless some
     * available class is selected; for example, classes [A, B, C] with selection {B} give [false,
     * false, true, false], and a selected class missing from the list is ignored.
     */
    private boolean[] checkedItems() {
        HashSet<VehicleClass> selectedClasses = panelSelectedClasses;

        ArrayList<VehicleClass> availableClasses = searchSettings.vehicleClasses();

        boolean[] checked = new boolean[availableClasses.size() + 1];

        // none checked (index == 0), others (index > 0) not checked
        checked[0] = true;

        if (selectedClasses != null && selectedClasses.size() != 0) {
            int k = 1;
            for (VehicleClass vehicleClass : availableClasses) {
                if (selectedClasses.contains(vehicleClass)) {
                    checked[k] = true;
                    checked[0] = false;
                }
                k++;
            }

        }

        return checked;
    }

    private void createClosestCityReceiver() {
        // Only the newest closest-city request is listened to; a receiver left from an earlier
        // request is unregistered here.
        if (closestCityReceiver != null)
            LocalBroadcastManager.getInstance(activity.getBaseContext()).unregisterReceiver(closestCityReceiver);

        closestCityReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(activity.getBaseContext()).unregisterReceiver(this);
                closestCityReceiver = null;

                boolean succeeded = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);

                if (succeeded) {
                    GetClosestCityResponse response = (GetClosestCityResponse) intent.getSerializableExtra("RESULT");
                    // A successful answer feeds updateClasses, which may start a classes request
                    // for that city.
                    updateClasses(response.getClosestCity());
                } else {
                    HAL3Error error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
                    // The error extra is read without a null check, so a failed broadcast must
                    // carry RESULT_ERROR.
                    logger.warn("GetClosestCity error {}, {}", error.getFaultCode(), error.getFaultString());
                }
            }
        };
    }

    /**
     * Location button and handling ----------------------------------------------------------------
     */

    private void setupMyLocationButton() {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps back to the device position saved at open time and repeats the address and
                // city lookups.
                currentLocation = myLocation;
                refreshLocation();
            }
        };

        setupMyLocationButton(listener);
    }

    private void refreshLocation() {
        // The lookup is asynchronous, so the call below first shows the previously resolved
        // address and starts a closest-city request; when the address arrives, the text and
        // classes are refreshed again and a second closest-city request replaces the first
        // receiver.
        startLocationAddressLookup(currentLocation.latitude, currentLocation.longitude);
        refreshTextLocationAndCarClasses();
    }

    private void refreshDates() {
        timeframeDelegate.resetTimeframe();
    }

    private void refreshSelectedClasses() {
        // Reads the saved selection back, which discards panel changes from an earlier opening
        // that were never committed through setSearchData.
        panelSelectedClasses = searchSettings.selectedClasses();
    }

    private void refreshTextLocationAndCarClasses() {
        // currentLocationAddress may still be null before the first lookup returns; turning it
        // into text is left to the geocoder.
        String addressString = geocoder.getAddressString(currentLocationAddress);
        searchField.setText(addressString);
        refreshCarClasses();
    }

    private void refreshCarClasses() {
        // Replaces any pending closest-city receiver before sending, so overlapping triggers
        // (location button, search result, city broadcast) deliver only the last answer.
        createClosestCityReceiver();

        // start closest city request
        Account account = accountManager.getCurrent();
        GetClosestCityRequest closestCityRequest = new GetClosestCityRequest(currentLocation, account);
        closestCityRequest.setStorage(cityStore);

        hal3Client.getClosestCity(closestCityRequest, closestCityReceiver, account);
    }

    private void createReverseGeoReceiver() {
        if (reverseGeoReceiver != null)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(reverseGeoReceiver);

        reverseGeoReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this);
                reverseGeoReceiver = null;

                // This response uses the RESULT_SUCCESS key and a nested Bundle under
                // GeocodingAPI.RESULT, unlike the server responses, which use REQUEST_SUCCEEDED
                // and RESULT.
                boolean succeeded = intent.getBooleanExtra("RESULT_SUCCESS", false);
                if (succeeded) {
                    Bundle resultData = intent.getBundleExtra(GeocodingAPI.RESULT);
                    ReverseGeocodingResponse response = (ReverseGeocodingResponse)
                            resultData.getSerializable(GeocodingAPI.RESULT);

                    // A missing response keeps the previous address but still refreshes the text
                    // and classes, while a failed lookup refreshes nothing.
                    if (response != null) {
                        currentLocationAddress = response.getAddress();
                    }

                    refreshTextLocationAndCarClasses();
                }
            }
        };
    }

    private void startLocationAddressLookup(double lat, double lng) {
        // The receiver must exist before reverseGeocode is called, because it is passed along with
        // the request.
        createReverseGeoReceiver();
        geocoder.reverseGeocode(lat, lng, reverseGeoReceiver);
    }

    @Override
    public void onDateUpdated() {
    }

    @Override
    public Button getBeginDateButton() {
        // The timeframe delegate reads these four buttons through the ITimeframeView methods, and
        // each call looks the button up again.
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
        // Gives the delegate its starting begin and end from the settings through the clone
        // accessors.
        return new Pair<Calendar, Calendar>(
                searchSettings.cloneBegin(),
                searchSettings.cloneEnd()
        );
    }

    /**
     * Commits the panel state. Classes and begin/end are written to the settings before
     * validation, so they are stored even when the dates are rejected; only the search location
     * depends on the checks.
     */
    public void setSearchData() {
        searchSettings.selectedClasses(panelSelectedClasses);
        searchSettings.setBegin(timeframeDelegate.getBegin());
        searchSettings.setEnd(timeframeDelegate.getEnd());

        searchSettings.validateStartTime();

        // When the app shows the timeframe, invalid dates show a toast and keep the old search
        // location; otherwise the location is set without any date check.
        if (FlinksterAPIApplication.instance.showTimeframe()) {
            if (timeframeDelegate.validateDates()) {
                setSearchLocation();
            } else {
                Toast.makeText(activity, R.string.date_today, Toast.LENGTH_LONG).show();
            }
        } else {
            setSearchLocation();
        }
    }

    private void setSearchLocation() {
        // A null location leaves the stored search location unchanged.
        if (currentLocation != null)
            searchSettings.searchLocation(currentLocation);
    }

    /**
     * View widget handling ------------------------------------------------------------------------
     */

    private void setClassesText() {
        // Sets the loading state used while classes are fetched; updateVehicleClasses later
        // re-enables and relabels the button.
        carClassButton.setText(R.string.car_class_loading);
        carClassButton.setEnabled(false);
    }

    private void setupMyLocationButton(OnClickListener listener) {
        findViewById(R.id.button_my_location).setOnClickListener(listener);
    }

    private void setupCarClassButton(OnClickListener listener, boolean hasClasses,
                                     HashSet<VehicleClass> checkedItems) {
        carClassButton = (Button) findViewById(R.id.button_car_classes);
        // The button is disabled first so it cannot open the dialog before updateCarClassButton
        // decides its state from hasClasses.
        carClassButton.setEnabled(false);
        carClassButton.setOnClickListener(listener);

        updateCarClassButton(hasClasses, checkedItems);
    }

    private void updateCarClassButton(boolean hasClasses, HashSet<VehicleClass> checkedItems) {

        carClassButton.setEnabled(hasClasses);

        // Joins the selected names with ';' and drops the trailing separator; for example, {A, B}
        // gives A;B, in HashSet iteration order. A null or empty selection shows the none label
        // instead.
        if (checkedItems != null && checkedItems.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (VehicleClass vehicleClass : checkedItems) {
                sb
                        .append(vehicleClass.getName())
                        .append(';');
            }
            sb.deleteCharAt(sb.length() - 1);

            carClassButton.setText(sb.toString());
        } else {
            carClassButton.setText(R.string.car_class_none);
        }
    }

    private void setupNrOfHits(ArrayAdapter<CharSequence> adapter, int selected) {
        // Assigns the shared spinner field that setOnItemSelectedListeners uses next.
        spinner = (Spinner) findViewById(R.id.panel_spinner_nr_hits);

        spinner.setAdapter(adapter);

        // -1 means the stored value is not among the choices, so the spinner keeps its default
        // first entry.
        if (selected != -1)
            spinner.setSelection(selected);
    }

    private void setupSearchRadius(ArrayAdapter<CharSequence> adapter, int selected) {
        spinner = (Spinner) findViewById(R.id.panel_spinner_radius);
        spinner.setAdapter(adapter);

        if (selected != -1)
            spinner.setSelection(selected);
    }

    private void setOnItemSelectedListeners(android.widget.AdapterView.OnItemSelectedListener listener) {
        spinner.setOnItemSelectedListener(listener);
    }

    private void setupSearchAutoComplete() {
        searchField = (TextView) findViewById(R.id.panel_search_field);

        searchField.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // only open auto complete widget if it is not already open
                    if (searchFieldEnable) {

                        // The field is disabled before launching so a second tap cannot open
                        // another picker; this class re-enables it only on the error paths below,
                        // otherwise through enableSearchField.
                        disableSearchField();

                        // start a new activty with the result returning the intent data
                        Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                                .build(activity);

                        // The result returns to the activity under the PLACE_AUTOCOMPLETE ordinal,
                        // not to this view; onSearchResultReturned accepts a resulting location
                        // and place.
                        activity.startActivityForResult(intent, RequestCode.PLACE_AUTOCOMPLETE.ordinal());

                        googleAnalytic.sendScreen("search-address");
                    }

                } catch (GooglePlayServicesRepairableException e) {
                    // On either Play Services error the picker never opened, so the field is
                    // re-enabled to allow another try.
                    enableSearchField();
                    TraceLog.Log("GoogleAutoCompleteActivity", "An error occurred: " + e);
                } catch (GooglePlayServicesNotAvailableException e) {
                    enableSearchField();
                    TraceLog.Log("GoogleAutoCompleteActivity", "An error occurred: " + e);
                }
            }
        });
    }
}
