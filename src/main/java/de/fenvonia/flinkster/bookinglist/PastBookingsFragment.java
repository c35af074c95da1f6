/*
 * Shows the user's past bookings as month cards, with pull-to-refresh and paging on scroll.
 * Creating the view or a swipe calls refreshBookings, which resets the list and the adapter and
 * loads the first page through loadData; scrolling down to the end loads the next page, using the
 * current list size as the first entry. Each page reply arrives through a one-shot broadcast
 * receiver that replaces or extends pastList and hands the page to PastMonthCardsAdapter. For each
 * non-multicity booking on the page, a separate request fetches the full booking, and its reply
 * replaces the entry at the same index. isLoading, pastList and the receiver fields are shared by
 * all these callbacks.
 */
package de.fenvonia.flinkster.bookinglist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingListRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingListResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.multicity.R;

import java.util.ArrayList;

import javax.inject.Inject;

public class PastBookingsFragment extends AbstractBookingsFragment {

    @Inject
    HAL3Client hal3Client;

    @Inject
    FormattingHelper formattingHelper;

    /**
     * Groups bookings by month; it is created in onCreateView before any request is sent.
     */
    private PastMonthCardsAdapter pastAdapter;

    /**
     * Bookings in the order received. Per-booking receivers write back by index, so entries must
     * not be reordered while their requests are pending.
     */
    private ArrayList<Booking> pastList;

    /**
     * Receiver for the page request in flight, or null when none is pending.
     */
    private ResponseReceiver bookingListReceiver;

    private SwipeRefreshLayout swipeRefreshLayout;

    private View rootView;

    /**
     * True from sending a page request until its reply arrives, so the scroll listener cannot
     * start a second page request.
     */
    private boolean isLoading;

    private View noDataView;

    /**
     * Set again by each refresh. The first downward scroll after it turns paging back on, because
     * clearAll in refreshBookings turned hasMoreData off.
     */
    private boolean neverScrollBefore = true;

    private int accountChangeListenerId;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_booking_past, container, false);
        noDataView = rootView.findViewById(R.id.nodata_view);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.past_list_bookings);
        pastAdapter = new PastMonthCardsAdapter(getActivity(), new ArrayList<Booking>());
        recyclerView.setAdapter(pastAdapter);

        final LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // Example: 3 rows visible, first visible position 5 and an item count of 8 give 3 + 5 >=
        // 8, so the next page is requested.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int visibleItemCount;
            int totalItemCount;
            int pastVisiblesItems;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    if (neverScrollBefore) {
                        pastAdapter.setHasMoreData(true);
                        neverScrollBefore = false;
                    }
                    //Update current itemView variables
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    //Check if we reached the end
                    if (!isLoading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            if (pastAdapter.hasMoreData()) {
                                final Account account = accountManager.getCurrent();
                                // The offset is the number of bookings loaded, not the number of
                                // month cards the layout manager counts.
                                loadData(account, pastList.size());
                            }
                        }
                    }
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_past);
        swipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        final Account account = accountManager.getCurrent();
                        refreshBookings(account);
                    }
                }
        );

        // The first page is loaded when the view is created.
        final Account account = accountManager.getCurrent();
        refreshBookings(account);

        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The id is kept so that onDetach removes exactly this registration; a view created again
        // replaces it.
        accountManager.removeAccountChangeListener(accountChangeListenerId);
        accountChangeListenerId = accountManager.addAccountChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        accountManager.removeAccountChangeListener(accountChangeListenerId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearReceivers();
    }

    @Override
    public int getLoginRequestCode() {
        // The enum's ordinal serves as the activity request code.
        return RequestCode.LOGIN_REQUEST_BOOKING.ordinal();
    }

    @Override
    public ViewGroup getViewContainer() {
        return (ViewGroup) rootView;
    }

    /**
     * A firstEntry of 0 means a refresh that replaces the list; any other offset appends. The
     * receiver is created first because it is passed with the request.
     */
    private void loadData(final Account account, final int firstEntry) {
        boolean isRefresh;
        if (firstEntry == 0) {
            isRefresh = true;
        } else {
            isRefresh = false;
        }
        createBookingListReceiver(isRefresh);
        final GetBookingListRequest request = new GetBookingListRequest(true);
        request.setFirstEntry(firstEntry);
        hal3Client.getBookingList(request, bookingListReceiver, account);
        isLoading = true;
        // The no-data view stays hidden while loading; the reply shows it again if the list is
        // still empty.
        noDataView.setVisibility(View.GONE);
    }

    private void createBookingListReceiver(final boolean isRefresh) {
        // Unregisters the previous page receiver so that a stale page reply is not handled.
        if (bookingListReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(bookingListReceiver);
        }
        bookingListReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each receiver handles one reply: it clears the loading flag, unregisters itself
                // and clears the field.
                isLoading = false;
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                bookingListReceiver = null;

                boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED",
                        false);
                hideProgress();
                if (success) {
                    GetBookingListResponse response = (GetBookingListResponse)
                            intent.getSerializableExtra("RESULT");

                    final ArrayList<Booking> bookings = response.getOldBookings();
                    // A missing or empty page ends paging.
                    if (bookings == null || bookings.size() == 0) {
                        pastAdapter.setHasMoreData(false);
                    } else {
                        processResponse(bookings, isRefresh);
                    }
                } else {
                    // A failed request also stops paging.
                    pastAdapter.setHasMoreData(false);
                    handleError(intent);
                }
                // The list is still empty after an empty or failed first page.
                if (pastList == null || pastList.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * On refresh, the page itself becomes pastList; otherwise it is appended. Example: with 20
     * loaded and a page of 10, entries 20 to 29 get detail requests. The adapter receives only the
     * new page, since it groups bookings incrementally.
     */
    private void processResponse(final ArrayList<Booking> response, final boolean isRefresh) {
        if (isRefresh) {
            pastAdapter.clearAll();
            pastList = response;
            updateCurrentList(0, response.size());
        } else {
            final int currentSize = pastList.size();
            pastList.addAll(response);
            updateCurrentList(currentSize, response.size());
        }
        pastAdapter.updateData(response);
    }

    /**
     * Requests the full record of each non-multicity booking in the range from startIndex to
     * startIndex + count. Each receiver keeps its index and is added to responseReceiverList,
     * which it checks when the reply comes.
     */
    private void updateCurrentList(int startIndex, final int count) {
        final Account account = accountManager.getCurrent();
        for (int i = startIndex; i < startIndex + count; i++) {
            final Booking booking = pastList.get(i);
            if (!booking.isMulticity()) {
                ResponseReceiver bookingReceiver = createBookingReceiver(i);
                responseReceiverList.add(bookingReceiver);
                final GetBookingRequest getBookingRequest = new GetBookingRequest(booking.getUid());
                hal3Client.getBooking(getBookingRequest, bookingReceiver, account);
            }
        }
    }

    /**
     * Replaces the entry by index and lets the adapter update it within its month.
     */
    private void updateBooking(Booking fullBooking, int position) {
        pastList.set(position, fullBooking);
        pastAdapter.updateFullBooking(fullBooking);
    }

    /**
     * The position is captured when the request is sent and names the pastList entry to replace.
     */
    private ResponseReceiver createBookingReceiver(final int position) {
        return new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                // Unregistered and dropped from the tracking list once its one response is
                // handled; a reply already queued when a refresh dropped it is ignored.
                if (!responseReceiverList.remove(this)) return;
                boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
                if (success) {
                    GetBookingResponse response = (GetBookingResponse)
                            intent.getSerializableExtra("RESULT");
                    if (response != null) {
                        Booking fullBooking = response.getBoooking();
                        if (fullBooking != null) {
                            updateBooking(fullBooking, position);
                        }
                    }
                } else {
                    handleError(intent);
                }
            }
        };
    }

    @Override
    protected void refreshBookings(final Account account) {
        // Try-out accounts get the login view and no request.
        if (account.isTryOutAccount()) {
            showLoginView();
        } else {
            hideLoginView();
            // Drops pending per-booking receivers so that old replies cannot overwrite entries of
            // the new list.
            clearReceivers();
            neverScrollBefore = true;
            pastAdapter.clearAll();
            pastList = new ArrayList<Booking>();
            showProgress();
            loadData(account, 0);
        }
    }

    /**
     * Show progress.
     */
    private void showProgress() {
        // Posted to the view's queue so that it runs after layout; when called from onCreateView,
        // the view may not be laid out yet.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Hide progress.
     */
    private void hideProgress() {
        swipeRefreshLayout.setRefreshing(false);
    }

}
