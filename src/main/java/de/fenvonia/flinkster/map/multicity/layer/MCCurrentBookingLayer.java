/*
 * Shows the signed-in user's Multicity bookings that have not yet ended as markers on the map.
 * doSearch first checks BookingStore. When a cached list exists, it filters that list at once and
 * returns null. Otherwise it asks hal3Client for the booking list and returns a one-shot broadcast
 * receiver as the cancel handle. On success the receiver stores the open bookings and runs the
 * same filter, which passes the remaining bookings to handleSearchResults. The markers and map
 * elements for those bookings come from markerOptions and createMapElement.
 */
package de.fenvonia.flinkster.map.multicity.layer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.seltetec.core.geocoder.GeocodingAPI;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.ISearchSettings;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingListRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingListResponse;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.map.generic.CancelableResponseReceiver;
import de.fenvonia.flinkster.map.generic.GenericMarkerMapLayer;
import de.fenvonia.flinkster.map.generic.ICancelable;
import de.fenvonia.flinkster.map.generic.MarkerStateEntry;
import de.fenvonia.flinkster.map.multicity.element.MapElementMCBooking;
import de.fenvonia.flinkster.map.multicity.element.MarkerStateMCBooking;
import de.fenvonia.multicity.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

public class MCCurrentBookingLayer extends GenericMarkerMapLayer<Booking, MapElementMCBooking> {

    @Inject
    protected GeocodingAPI geocoder;

    @Inject
    BookingStore bookingStore;

    public MCCurrentBookingLayer(Context context, int layerId, boolean layerEnabled) {
        super(context, layerId, layerEnabled);
    }

    @Override
    public int getLayerIconRes() {
        return 0;
    }

    @Override
    public int getLayerLabelRes() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        Account account = accountManager.getCurrent();
        // The null check comes before isTryOutAccount, so having no current account disables the
        // layer instead of throwing; try-out accounts are also excluded.
        return super.isEnabled() && account != null && !account.isTryOutAccount();
    }

    /**
     * A booking counts as past only when both begin and end lie before now. For example, one that
     * began an hour ago and ends in an hour has an end that is not before now, so it is kept.
     */
    private boolean pastBooking(Booking booking) {
        Calendar now = Calendar.getInstance();
        return booking.begin().before(now) && booking.end().before(now);
    }

    // Stores the received booking list and shows its current Multicity bookings
    private void processBookingListResult(ArrayList<Booking> bookings) {
        // Ensures that processBookingList gets called on empty list
        if(bookings == null)
            bookings = new ArrayList<Booking>();
        // Storing the list lets later doSearch calls skip the network request and filter the
        // cached bookings directly.
        bookingStore.store(bookings);
        processBookingList(bookings);
    }

    private void processBookingList(List<Booking> bookingList) {
        // Keeps only Multicity bookings that are not in the past
        List<Booking> mcCurrentBookingList = new ArrayList<Booking>();
        for (Booking booking : bookingList) {
            // The past check runs first, so finished bookings are dropped whether or not they are
            // Multicity bookings.
            if (pastBooking(booking)) {
                continue;
            }
            if(booking.isMulticity())
                mcCurrentBookingList.add(booking);
        }
        // This is called even when nothing survives the filter, so an empty list still reaches the
        // superclass.
        handleSearchResults(mcCurrentBookingList);
    }

    @Override
    protected String getAnalyticName() {
        return "map-freefloat";
    }

    @Override
    protected MapElementMCBooking createMapElement(Booking data, Marker marker) {
        return new MapElementMCBooking(data, marker, getId());
    }

    @Override
    protected MarkerStateEntry<MapElementMCBooking> getEntryMarkerState(MapElementMCBooking element) {
        return new MarkerStateMCBooking(element);
    }

    @Override
    public ICancelable doSearch(final ISearchSettings settings) {
        // Uses the stored bookings if available, otherwise requests them
        List<Booking> bookingList = bookingStore.bookings();
        if(bookingList != null) {
            processBookingList(bookingList);
            // The cached path finishes synchronously, so there is no pending request and no cancel
            // handle to return.
            return null;
        }
        else {
            CancelableResponseReceiver responseReceiver = createBookingListReceiver();
            GetBookingListRequest request = new GetBookingListRequest(false);
            Account account = accountManager.getCurrent();
            hal3Client.getBookingList(request, responseReceiver, account);
            // The caller can cancel through this receiver, which unregisters it before the
            // response arrives.
            return responseReceiver;
        }
    }

    @Override
    protected MarkerOptions markerOptions(Booking booking) {
        // A booking without a position falls back to latitude 0 and longitude 0 instead of leaving
        // the marker without one.
        LatLng pos = booking.getGeoPos() == null ? new LatLng(0, 0) : booking.getGeoPos();
        // A z-index of 100 draws these markers above markers left at the default z-index of 0.
        return new MarkerOptions()
                .zIndex(100)
                .position(pos)
                .title(booking.getVehicle().getLicensePlate())
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.marker_mc_booked));
    }

    private CancelableResponseReceiver createBookingListReceiver() {
        return new CancelableResponseReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering at once means the receiver handles exactly one broadcast, even if
                // a later one is sent.
                cancel(context);
                boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
                if (success) {
                    GetBookingListResponse response = (GetBookingListResponse) intent
                            .getSerializableExtra("RESULT");
                    // When the response does not contain open bookings, nothing is stored, so the
                    // store stays empty and the next doSearch requests the list again.
                    if (response.isOpenBookings()) {
                        ArrayList<Booking> bookings = response.getOpenBookings();
                        processBookingListResult(bookings);
                    }
                } else {
                    HAL3Error error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
                    // Failures go to the superclass's error reporting, and the store is left
                    // untouched.
                    reportError(error);
                }
            }

            @Override
            public void cancel(Context context) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        };
    }

}
