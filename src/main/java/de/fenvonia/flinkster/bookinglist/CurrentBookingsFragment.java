/*
 * The screen lists the signed-in account's current bookings in a RecyclerView, with
 * swipe-to-refresh and endless paging. It reloads from page 1 on a BookingChangedEvent or through
 * refreshBookings. loadBookingsPage sends a list request, and its single receiver hands the reply
 * to processListResult. That method appends the page, stores the whole list and fans out follow-up
 * requests for the new entries only. Every follow-up receiver holds an index into adapter.bookings
 * and is tracked in responseReceiverList. A receiver that clearReceivers has dropped ignores its
 * reply, so the index never points into a list that was cleared and refilled.
 */
package de.fenvonia.flinkster.bookinglist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltetec.core.geocoder.GeocodingAPI;
import com.seltetec.core.geocoder.requests.ReverseGeocodingResponse;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.events.BookingChangedEvent;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.GetBookVehicleAccessRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingListRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetStationRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetBookVehicleAccessResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingListResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetStationResponse;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountChangeListener;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.multicity.R;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

/**
 * Shows the open bookings page by page. Each new entry then gets its own follow-up requests (full
 * booking, vehicle access and address), and their receivers write back into the adapter at the
 * entry's position; its row is one further down, below the top hint row.
 */
public class CurrentBookingsFragment extends AbstractBookingsFragment implements AccountChangeListener {

    /**
     * The constructor's inject call fills all four injected fields, so they are set before any
     * lifecycle method runs.
     */
    @Inject
    HAL3Client hal3Client;
    @Inject
    GeocodingAPI geocoder;
    @Inject
    BookingStore bookingStore;
    @Inject
    Context appContext;

    /**
     * Holds only the receiver of the latest list request; it is null once that reply has arrived.
     */
    ResponseReceiver bookingListReceiver;

    RecyclerView recyclerView;
    EndlessRecyclerViewScrollListener scrollListener;
    CurrentBookingsAdapter adapter;
    View rootView;
    RelativeLayout progressView;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView noDataView;
    private int accountChangeListenerId;
    /**
     * Read once per created view; it decides whether updateCurrentList sends vehicle-access
     * requests.
     */
    private boolean showUnLockCar;

    public CurrentBookingsFragment() {
        FlinksterApplication.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.booking_list, container, false);
        showUnLockCar =  FlinksterAPIApplication.instance.showUnLockCar();
        noDataView = (TextView) rootView.findViewById(R.id.nodata_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_bookings);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The listener works out the next page number from the item count; each call loads that
        // page for whichever account is current at the time.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadBookingsPage(page);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        // adapter.bookings is the shared list that every receiver below indexes into.
        adapter = new CurrentBookingsAdapter(getChildFragmentManager(), new ArrayList<Booking>());
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        progressView = (RelativeLayout) rootView.findViewById(R.id.progress_view);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshBookings();
            }
        });

        // Unregistered in onDestroyView, so a view created again registers once more.
        EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The id is kept so that onDetach removes exactly this registration; a view created again
        // replaces it.
        accountManager.removeAccountChangeListener(accountChangeListenerId);
        accountChangeListenerId = accountManager.addAccountChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the listener that onActivityCreated added, by its stored id.
        accountManager.removeAccountChangeListener(accountChangeListenerId);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops all pending follow-up receivers, so replies that arrive after destruction return
        // early.
        clearReceivers();
    }

    /**
     * The order matters. Pending receivers are dropped first, so replies to old requests cannot
     * write by index into the list that is cleared next. The scroll state is reset so paging
     * restarts at page 1, and the scroll listener, removed once the last page had come, is added
     * again.
     */
    @Override
    protected void refreshBookings(Account account) {
        clearReceivers();
        adapter.clearBookings();
        scrollListener.resetState();
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        // Stops a footer animation that a load of page 2 or later may have left running.
        adapter.stopLoadingAnimation();
        loadBookingsPage(1);
    }

    public void onEventMainThread(BookingChangedEvent event) {
        // Any change to a booking reloads the whole list from page 1, not just the changed row.
        bookingChanged();
    }

    public void bookingChanged() {
        refreshBookings();
    }


    private void loadBookingsPage(int page) {
        Account account = accountManager.getCurrent();
        loadBookingsPage(account, page);
    }

    private void loadBookingsPage(Account account, int page) {
        // A later page shows the footer animation. Page 1 shows the full progress view, unless the
        // swipe spinner is already showing.
        if (page > 1) {
            adapter.startLoadingAnimation();
        } else if (!swipeRefreshLayout.isRefreshing()) {
            showProgressView();
        }

        // A try-out account sends no request; the login view is shown instead.
        if (account.isTryOutAccount()) {
            showLoginView();
        } else {
            hideLoginView();
            // Built before the request so that the request is sent with this new receiver, and any
            // older pending page reply is cut off.
            createBookingListReceiver();

            GetBookingListRequest request = new GetBookingListRequest(false, page);
            hal3Client.getBookingList(request, bookingListReceiver, account);
        }
    }

    private void createBookingListReceiver() {
        // Unregistering the previous receiver keeps a late reply for an older page from appending
        // to the list.
        if (bookingListReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(bookingListReceiver);
        }
        bookingListReceiver = new ResponseReceiver() {
            public void onReceive(Context context, Intent intent) {
                // A one-shot receiver: it unregisters itself and clears the field, so a later page
                // builds a new one.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                bookingListReceiver = null;
                boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
                if (success) {
                    GetBookingListResponse response = (GetBookingListResponse) intent
                            .getSerializableExtra("RESULT");
                    processListResult(response);
                } else {
                    hideProgressView();
                    handleError(intent);
                }
            }
        };
    }

    private void processListResult(GetBookingListResponse response) {
        // New entries take indices from startIndex to startIndex + size - 1. For example, with 10
        // already loaded, a page of 4 fills indices 10 to 13, which are rows 11 to 14.
        int startIndex = adapter.getBookingCount();

        // A page holds at most 10 bookings; a shorter page is the last one
        ArrayList<Booking> bookingList = response.getOpenBookings();
        // A null list counts as an empty page, so paging ends below.
        if(bookingList == null) {
            bookingList = new ArrayList<>();
        }

        // TODO<p3> the positions of the bookings in the list could change in between
        //    through user action or other callbacks that modify the list asynchronously
        adapter.addItems(bookingList);

        // A page of exactly 10 keeps paging alive; if the following page is empty, that empty page
        // ends it. Checked once the page is in the list, so the cleanup keeps its bookings.
        if (bookingList.isEmpty() || bookingList.size() < 10) {
            bookingLoadingFinished();
        }
        // The whole list is stored after every page, not just the new entries.
        bookingStore.store(adapter.bookings);
        hideProgressView();
        swipeRefreshLayout.setRefreshing(false);
        updateNoDataView();

        // Follow-up requests go out only for this page's entries; earlier pages already have
        // theirs.
        updateCurrentList(startIndex, bookingList.size());
    }

    /**
     * Removing the listener stops any further onLoadMore calls. The feedback prefs are cleaned
     * only at this point, once the list holds every open booking; the task gets a copy, since a
     * refresh may change the list while it runs.
     */
    private void bookingLoadingFinished() {
        recyclerView.removeOnScrollListener(scrollListener);
        adapter.stopLoadingAnimation();
        // After loading completely, we clean up our customer feedback prefs
        cleanCustomerFeedbackPref(new ArrayList<Booking>(adapter.bookings));
    }

    private void updateNoDataView() {
        // An empty list after a page, including page 1, shows the no-data text.
        if (adapter.getBookingCount() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    private void cleanCustomerFeedbackPref(List<Booking> currentBookings) {
        // The prefs scan runs on an AsyncTask background thread, off the main thread.
        new CleanCustomerFeedbackPrefTask().execute(currentBookings);
    }

    /**
     * It keeps only those feedback pref keys that match a current booking uid. For example, keys
     * A, B and C with bookings A and C lose B. The Boolean result is never read, since
     * onPostExecute is not overridden.
     */
    private class CleanCustomerFeedbackPrefTask extends AsyncTask<List<Booking>, Void, Boolean> {
        protected Boolean doInBackground(List<Booking>... bookings) {
            List<Booking> currentBookings = bookings[0];
            // The name of the prefs file comes from a string resource, not from a constant.
            SharedPreferences sharedPref = appContext.getSharedPreferences(appContext
                    .getString(R.string.pref_customer_feedback), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            HashSet<String> currentBookingsUid = new HashSet<>();
            for (Booking booking : currentBookings) {
                currentBookingsUid.add(booking.getUid());
            }

            for (String key : sharedPref.getAll().keySet()) {
                if (!currentBookingsUid.contains(key)) {
                    editor.remove(key);
                }
            }
            // apply writes the removals asynchronously; the task does not wait for them.
            editor.apply();
            return true;
        }
    }


    @Override
    public int getLoginRequestCode() {
        // The enum's ordinal serves as the integer request code.
        return RequestCode.LOGIN_REQUEST_BOOKING.ordinal();
    }

    @Override
    public ViewGroup getViewContainer() {
        return (ViewGroup) rootView;
    }

    private void showProgressView() {
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgressView() {
        progressView.setVisibility(View.GONE);
    }

    /**
     * Every receiver goes into responseReceiverList so that clearReceivers can drop it on refresh
     * or destroy; a reply already queued for a dropped receiver is ignored, since it is no longer
     * in the list. Each receiver captures its index i, not the booking itself.
     */
    private void updateCurrentList(int startIndex, int count) {
        // Every follow-up request for this page uses the account that is current at fan-out time.
        Account account = accountManager.getCurrent();
        for (int i = startIndex; i < startIndex + count; i++) {
            Booking booking = adapter.bookings.get(i);
            // Each receiver is built with its own index i, so every reply writes to the entry it
            // was requested for.
            ResponseReceiver bookingReceiver = createBookingReceiver(i);
            this.responseReceiverList.add(bookingReceiver);
            hal3Client.getBooking(new GetBookingRequest(booking.getUid()), bookingReceiver, account);

            // Fire an access request if the LockFunction is enabled
            if (this.showUnLockCar) {
                ResponseReceiver accessInfoReceiver = createAccessInfoReceiver(i);
                this.responseReceiverList.add(accessInfoReceiver);
                hal3Client.getBookingVehicleAccess(new GetBookVehicleAccessRequest(booking), accessInfoReceiver, account);
            }

            // Request for address
            lookupAddress(i);
        }
    }

    private void lookupAddress(int position) {
        Booking booking = adapter.bookings.get(position);
        // Nothing is looked up if the entry already has an address. A vehicle position is
        // reverse-geocoded first; otherwise the station is fetched. With neither, the address
        // stays null.
        if (booking.getAddressString() == null) {
            if (booking.hasVehiclePosition()) {
                LatLng pos = booking.getGeoPos();
                if (pos != null) {
                    ResponseReceiver responseReceiver = createReverseGeoReceiver(position);
                    responseReceiverList.add(responseReceiver);
                    // The booking uid is passed with the coordinates, as the first argument of the
                    // geocoding request.
                    geocoder.reverseGeocode(booking.getUid(), pos.latitude, pos.longitude,
                            responseReceiver);
                }
            } else {
                if (booking.getStation() != null) {
                    String uid = booking.getStation().getUid();
                    ResponseReceiver responseReceiver = createStationReceiver(position);
                    responseReceiverList.add(responseReceiver);
                    Account account = accountManager.getCurrent();
                    hal3Client.getStation(new GetStationRequest(uid), responseReceiver, account);
                }
            }
        }
    }

    private ResponseReceiver createReverseGeoReceiver(final int position) {
        return new ResponseReceiver() {
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                // The receiver unregisters before the list check, so even a dropped receiver gets
                // no second reply. remove returns false when clearReceivers has already dropped
                // it.
                if (!responseReceiverList.remove(this)) return;
                // Geocoder replies use the RESULT_SUCCESS key and wrap the result in a Bundle,
                // unlike the HAL3 replies, which use REQUEST_SUCCEEDED and a serializable RESULT.
                boolean success = intent.getBooleanExtra("RESULT_SUCCESS", false);
                if (success) {
                    Bundle resultData = intent.getBundleExtra(GeocodingAPI.RESULT);
                    ReverseGeocodingResponse response = (ReverseGeocodingResponse) resultData.getSerializable(GeocodingAPI.RESULT);
                    Address address = response.getAddress();
                    Booking booking = adapter.bookings.get(position);
                    if (booking != null) {
                        booking.setAddressString(FormattingHelper.longAddressString(address));
                        // Only this one row is rebound; the others keep their state.
                        adapter.notifyItemChanged(position + 1);
                    }
                } else {
                    handleError(intent);
                }
            }
        };
    }

    private ResponseReceiver createStationReceiver(final int position) {
        return new ResponseReceiver() {
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                if (!responseReceiverList.remove(this)) return;

                // Once the fragment has no activity, the station reply is discarded without
                // touching the list.
                if (getActivity() == null) return;

                boolean success = intent
                        .getBooleanExtra("REQUEST_SUCCEEDED", false);
                if (success) {
                    GetStationResponse response = (GetStationResponse) intent
                            .getSerializableExtra("RESULT");
                    Station station = response.getStation();
                    Booking booking = adapter.bookings.get(position);
                    booking.setAddressString(station.longAddressString());

                    adapter.notifyItemChanged(position + 1);
                } else {
                    handleError(intent);
                }
            }
        };
    }

    private ResponseReceiver createBookingReceiver(final int position) {
        return new ResponseReceiver() {
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                if (!responseReceiverList.remove(this)) return;

                boolean success = intent
                        .getBooleanExtra("REQUEST_SUCCEEDED", false);
                if (success) {
                    GetBookingResponse response = (GetBookingResponse) intent
                            .getSerializableExtra("RESULT");
                    if (response != null) {
                        Booking fullBooking = response.getBoooking();
                        if (fullBooking != null) {
                            // The full booking replaces the entry only after the merge below has
                            // copied over the fields that other receivers fill in.
                            updateBooking(fullBooking, position);
                        }
                    }
                } else {
                    handleError(intent);
                }
            }
        };
    }

    private ResponseReceiver createAccessInfoReceiver(final int position) {
        return new ResponseReceiver() {
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                if (!responseReceiverList.remove(this)) return;

                boolean success = intent
                        .getBooleanExtra("REQUEST_SUCCEEDED", false);
                if (success) {
                    GetBookVehicleAccessResponse response = (GetBookVehicleAccessResponse) intent.getSerializableExtra("RESULT");
                    if (response != null) {
                        Booking booking = adapter.bookings.get(position);
                        if (booking != null) {
                            // A booking counts as having lock control exactly when the vehicle has
                            // a smart lock; the PIN flag is copied as it comes.
                            booking.setHasLockControl(response.hasSmartLock() ? Booking.LockControl.Yes : Booking.LockControl.No);
                            booking.requiresPin(response.requiresPin());
                            adapter.notifyItemChanged(position + 1);
                        }
                    }
                } else {
                    handleError(intent);
                }
            }
        };
    }

    private void updateBooking(Booking fullBooking, int position) {
        // The three follow-up replies can arrive in any order. Copying vehicle, lock control, PIN
        // flag and address from the current entry keeps whatever the access and address replies
        // already wrote.
        Booking updatedBooking = mergeBookings(adapter.bookings.get(position), fullBooking);
        // The merged object takes the same index, so receivers still pending for this position
        // write into it.
        adapter.bookings.set(position, updatedBooking);
        adapter.notifyItemChanged(position + 1);
    }

    private Booking mergeBookings(Booking booking, Booking fullBooking) {

        // Keep vehicle, lock control (with the PIN requirement) and address from the list entry
        fullBooking.setVehicle(booking.getVehicle());

        fullBooking.setHasLockControl(booking.getHasLockControl());
        fullBooking.requiresPin(booking.requiresPin());

        fullBooking.setAddressString(booking.getAddressString());

        return fullBooking;
    }
}
