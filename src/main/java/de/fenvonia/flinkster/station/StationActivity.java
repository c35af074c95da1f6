/*
 * Shows one station in a three-tab pager. The station read from the "station" extra gives the
 * title and is handed to the fragment of each tab. The adapter builds a detail fragment at
 * position 0, a vehicles fragment at 1 and a proposals fragment at 2. The tab strip takes its
 * labels from the adapter's page titles.
 */
package de.fenvonia.flinkster.station;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.multicity.R;

/**
 * A station in three tabs: its details, its vehicles, and its vehicles that are free in the
 * search timeframe; opened with the extra "station".
 */
public class StationActivity extends BaseActivity {

    private Station station;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station);
        // Read before the adapter is set because getItem passes this field to each fragment;
        // without the extra it is null and getName() below throws.
        station = (Station) getIntent().getSerializableExtra("station");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(station.getName());

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new StationPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    /**
     * Position 0 is the station, 1 its vehicles, 2 its free vehicles.
     */
    private class StationPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The order fixes the tab positions, and getCount returns its length, 3.
         */
        private final int[] titles = {R.string.tab_label_station, R.string.tab_label_vehicles,
                R.string.tab_label_proposals};

        StationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titles[position]);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                StationDetailFragment fragment = new StationDetailFragment();
                fragment.setArguments(station);
                return fragment;
            }
            // Any position other than 0 or 1 gives the proposals fragment; that class extends the
            // vehicles fragment, so one variable holds either.
            StationVehiclesFragment fragment = position == 1 ? new StationVehiclesFragment()
                    : new StationProposalsFragment();
            fragment.setArguments(station);
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
