/*
 * Each section fragment is added once, under the tag "section." plus its navigation id, and from
 * then on is only hidden or shown, so a section keeps its state while another one is on screen.
 * currentSectionId records the visible section; it is saved with the instance state and read back
 * on recreation, when the fragment manager restores the fragments itself. While the activity is
 * started, login requests from the event bus open the login screen, and onActivityResult routes
 * results back to the map, the search panel or every created section.
 */
package de.fenvonia.flinkster.main;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.api.events.LoginEvent;
import de.fenvonia.flinkster.api.hal3.model.FLatLng;
import de.fenvonia.flinkster.booking.delegates.ApiClientHelper;
import de.fenvonia.flinkster.bookinglist.BookingListFragment;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.views.SearchPanelView;
import de.fenvonia.multicity.R;

import de.greenrobot.event.EventBus;

/**
 * The main screen: a toolbar (with the progress wheel the map spins), a navigation drawer whose
 * items name the sections, and the section shown. Sections are FragmentIdentifier fragments kept
 * under their navigation id and shown or hidden on navigation. The intent may name the section
 * (IntentKeys.MAIN_SECTION) and a location for the map (IntentKeys.DEEP_LINK_LOCATION).
 */
public class BaseMainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String STATE_SECTION = "main.section";

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Zero before the first section is shown, so the lookup of "section.0" finds nothing and
     * nothing is hidden.
     */
    private int currentSectionId;
    private SearchPanelView searchPanelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_open, R.string.navigation_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(this);

        searchPanelView = (SearchPanelView) findViewById(R.id.search_panel);
        searchPanelView.setupSearchPanel();

        if (savedInstanceState == null) {
            // The map section is the default when the intent names none.
            showSection(getIntent().getIntExtra(IntentKeys.MAIN_SECTION.name(), R.id.nav_item_map));
        } else {
            // Only the id is read back; the fragments, with their hidden or shown state, are
            // restored by the fragment manager, so showSection is not called.
            currentSectionId = savedInstanceState.getInt(STATE_SECTION);
            navigationView.setCheckedItem(currentSectionId);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that createSection reads the deep link of this intent and not of the first
        // one.
        setIntent(intent);
        // An existing map section is only shown again; the new deep link reaches only a map that
        // is created here for the first time.
        showSection(intent.getIntExtra(IntentKeys.MAIN_SECTION.name(), R.id.nav_item_map));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so onEventMainThread runs only between onStart and
        // onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SECTION, currentSectionId);
    }

    /**
     * HAL3Client asks for a login when a stored login can no longer be renewed.
     */
    public void onEventMainThread(LoginEvent event) {
        // The result returns to onActivityResult with this code and is handed to every created
        // section.
        IntentStarter.startLoginActivityForResult(this, RequestCode.LOGIN_REQUEST_ACCOUNT.ordinal());
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        showSection(item.getItemId());
        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as the selected one.
        return true;
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the section of the navigation id, creating it on first use. Sections that are not
     * there leave the current one showing.
     */
    private void showSection(int fragmentId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment section = fragmentManager.findFragmentByTag(sectionTag(fragmentId));
        // For example, the first tap on the info item finds no "section.<id>" fragment, so
        // createSection makes a new InfoFragment.
        if (section == null) {
            section = createSection(fragmentId);
            // Unknown ids return before any transaction, so the current section and the checked
            // item stay unchanged.
            if (section == null) {
                return;
            }
        }
        Fragment current = fragmentManager.findFragmentByTag(sectionTag(currentSectionId));

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Selecting the section already shown skips the hide, so the fragment is not hidden and
        // shown in the same transaction.
        if (current != null && current != section) {
            transaction.hide(current);
        }
        if (section.isAdded()) {
            transaction.show(section);
        } else {
            // Each fragment from createSection must implement FragmentIdentifier, and its id must
            // equal the navigation id; otherwise this cast throws, or later lookups miss the tag
            // and add a second copy.
            transaction.add(R.id.main_content, section, sectionTag(((FragmentIdentifier) section).getFragmentId()));
        }
        transaction.commit();

        // Taken from the fragment itself so the recorded id always matches the tag just used.
        currentSectionId = ((FragmentIdentifier) section).getFragmentId();
        navigationView.setCheckedItem(currentSectionId);
    }

    /**
     * The section for a navigation id, or null while its fragment is not part of the app.
     */
    protected Fragment createSection(int fragmentId) {
        // Read for every id but used only by the map; null when the intent carries no location.
        FLatLng deepLink = (FLatLng) getIntent().getSerializableExtra(IntentKeys.DEEP_LINK_LOCATION.name());
        if (fragmentId == R.id.nav_item_map) return SearchMapFragment.newInstance(deepLink);
        if (fragmentId == R.id.nav_item_account) return AccountFragment.newInstance();
        if (fragmentId == R.id.nav_item_setting) return SettingsFragment.newInstance();
        if (fragmentId == R.id.nav_item_info) return new InfoFragment();
        if (fragmentId == R.id.nav_item_my_station) return new MyStationFragment();
        if (fragmentId == R.id.nav_item_bookings) return new BookingListFragment();
        return null;
    }

    /**
     * For example, an id of 42 gives the tag "section.42".
     */
    private static String sectionTag(int fragmentId) {
        return "section." + fragmentId;
    }

    /**
     * Results of activities started with this activity: the Google API client resolution goes
     * to the map, the place search to the search panel, and login results to the sections.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Resolution results matter only to the map; they are dropped when the map section was
        // never created.
        if (requestCode == ApiClientHelper.REQUEST_RESOLVE_ERROR) {
            Fragment map = fragmentManager.findFragmentByTag(sectionTag(R.id.nav_item_map));
            if (map != null) {
                map.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == RequestCode.PLACE_AUTOCOMPLETE.ordinal()) {
            // A cancelled search gives no place but still re-enables the search field.
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                searchPanelView.onSearchResultReturned(place.getLatLng(), place);
            }
            searchPanelView.enableSearchField();
        } else if (requestCode == RequestCode.LOGIN_REQUEST_ACCOUNT.ordinal()
                || requestCode == RequestCode.LOGIN_REQUEST_BOOKING.ordinal()
                || requestCode == RequestCode.LOGIN_REQUEST_FIRST_LAUNCH.ordinal()) {
            // Walks the drawer's menu ids, so every created section that has a navigation item
            // gets the login result, whichever section asked for the login.
            Menu sections = navigationView.getMenu();
            for (int i = 0; i < sections.size(); i++) {
                Fragment section = fragmentManager.findFragmentByTag(sectionTag(sections.getItem(i).getItemId()));
                if (section != null) {
                    section.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Lets sections, such as the map, reach the panel that lives in the activity's layout.
     */
    public SearchPanelView getSearchPanelView() {
        return searchPanelView;
    }

    public void openSearchPanel(LatLng cameraTarget, Location myLocation) {
        searchPanelView.openSearchPanel(cameraTarget, myLocation);
    }

    public void closeSearchPanel() {
        searchPanelView.closeSearchPanel();
    }

    public void setSearchData() {
        searchPanelView.setSearchData();
    }
}
