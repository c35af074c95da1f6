/*
 * Builds a pager with two tabs and links it to a TabLayout, which takes its tab titles from the
 * adapter's page titles. Position 0 is the current bookings and position 1 the past ones. getItem,
 * getCount and getPageTitle must agree on this order.
 */
package de.fenvonia.flinkster.bookinglist;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.fenvonia.flinkster.main.FragmentIdentifier;
import de.fenvonia.flinkster.main.MainFragment;
import de.fenvonia.multicity.R;

/**
 * The bookings section of the main activity: a tab of the current bookings and one of the past
 * bookings.
 */
public class BookingListFragment extends MainFragment implements FragmentIdentifier {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_booking_list, container, false);
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
        // The child fragment manager ties the tab fragments to this fragment. FragmentPagerAdapter
        // keeps the pages it has created and calls getItem only for a page not yet made.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new CurrentBookingsFragment() : new PastBookingsFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_label_current : R.string.tab_label_past);
            }
        });
        ((TabLayout) rootView.findViewById(R.id.tabs)).setupWithViewPager(pager);
        return rootView;
    }

    @Override
    public int getFragmentId() {
        // The navigation item that this section answers to.
        return R.id.nav_item_bookings;
    }
}
