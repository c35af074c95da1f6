/*
 * Shows a single booking. It reads a serialized Booking from the intent extras, sets up the action
 * bar and the map inherited from BaseMapActivity, and fills a two-tab pager with a booking page
 * and a station page. The map callbacks place a marker at the booking's position or fall back to
 * the DataManager's default view, and draw the station's zone when there is a station. The @Inject
 * fields are package-visible so the generated adapter can assign them. onResume and the map
 * callbacks use them. Back moves to the previous page before leaving the activity.
 */
package de.fenvonia.flinkster.booking;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.seltetec.core.logging.TraceLog;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.fenvonia.flinkster.BaseMapActivity;
import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;
import de.fenvonia.flinkster.map.StationZoneDisplay;
import de.fenvonia.flinkster.station.StationDetailFragment;
import de.fenvonia.multicity.R;

import javax.inject.Inject;

public class BookingDetailActivity extends BaseMapActivity {
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private TabLayout tabs;

    /**
     * booking stays null until onCreate reads it from the extras. Each method below that
     * dereferences it runs only after that point.
     */
    protected Booking booking;
    @Inject
    GoogleAnalyticManager googleAnalytic;
    @Inject
    HAL3Client hal3Client;
    @Inject
    DataManager dataManager;
    @Inject
    AccountManager accountManager;

    protected String getActivityTitle() {
        return this.getString(R.string.activity_booking_detail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_booking_detail);

        Bundle extras = getIntent().getExtras();

        // finish() does not end onCreate, so it returns at once: the map and pager setup below
        // dereference booking.
        if (extras == null || !extras.containsKey("booking")) {
            finish();
            return;
        } else {
            booking = (Booking) extras.getSerializable("booking");
        }
        setupActionBar();
        // booking is already set here, which setupMarkers and onMapReadyCallBack depend on.
        setupMapView(savedInstanceState);

        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new StationPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabs = (TabLayout) findViewById(R.id.tabs);
        // The tab labels come from StationPagerAdapter.getPageTitle, so tab order follows page
        // order.
        tabs.setupWithViewPager(viewPager);

    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on each resume, not only on first creation, so returning to the screen reports
        // it again.
        googleAnalytic.sendScreen("booking-detail");
    }

    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the
            // system to handle the
            // Back button. This calls finish() on this activity and pops the
            // back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void setupMarkers(GoogleMap googleMap) {
        CameraUpdate cameraUpdate;

        // With a position, the camera zooms to level 15 on the new marker. Without one, no marker
        // is added and the camera shows DataManager's centre and zoom.
        if (booking.getGeoPos() != null) {
            Marker marker = googleMap.addMarker(getMarkerOptions(booking));
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    marker.getPosition(), 15);
        } else {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    dataManager.getGermanyCenter(),
                    dataManager.getGermanyZoom());
        }
        googleMap.moveCamera(cameraUpdate);
    }

    @Override
    protected void onMapReadyCallBack(GoogleMap googleMap) {
        // Zones are drawn only for bookings tied to a station. The current account from
        // AccountManager is passed along with the HAL3 client.
        if (booking.getStation() != null) {
            StationZoneDisplay sd = new StationZoneDisplay();
            Account account = accountManager.getCurrent();
            sd.display(googleMap, booking.getStation(), hal3Client, account);
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // These flags show the up arrow in the action bar and make it tappable.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true); // Back button
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getActivityTitle());
    }

    private MarkerOptions getMarkerOptions(Booking booking) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(booking.getGeoPos());
        // The marker always gets its position and icon, but it gets a title only when there is a
        // station name to show.
        if (booking.getStation() != null) {
            markerOptions.title(booking.getStation().getName());
        }
        markerOptions.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.marker_car_matched));
        return markerOptions;
    }

    private class StationPagerAdapter extends FragmentStatePagerAdapter {

        public StationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is the booking tab, and every other position gets the station label.
            return position == 0 ? getString(R.string.tab_label_booking) : getString(R.string.tab_label_station);
        }

        @Override
        public Fragment getItem(int positon) {

            FlinksterBaseFragment fragment;

            // Only position 1 yields the station page, and any other position yields the booking
            // page. getCount keeps the positions to 0 and 1.
            if (positon == 1) {
                TraceLog.Log("frag", "station fragment");
                StationDetailFragment stationFragment = new StationDetailFragment();
                fragment = stationFragment;
                stationFragment.setArguments(booking.getStation());
            } else {
                TraceLog.Log("frag", "booking fragment");
                BookingDetailFragment bookingFragment = new BookingDetailFragment();
                bookingFragment.setArguments(booking);
                fragment = bookingFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Two pages: the booking details and the station details. This must match the cases
            // handled in getItem and getPageTitle.
            return 2;
        }

    }
}
