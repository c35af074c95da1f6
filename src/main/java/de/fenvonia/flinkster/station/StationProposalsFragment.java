/*
 * Reuses the vehicles fragment's view and buttons, but loads the station's booking proposals for
 * the injected search settings instead of its vehicles. The proposals are kept in a field and the
 * booking of each one is shown as a card. book looks up the tapped vehicle in that list to choose
 * the proposal it sends to the timeframe screen.
 */
package de.fenvonia.flinkster.station;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;

import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.api.hal3.requests.GetStationProposalsRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingProposalsResponse;
import de.fenvonia.flinkster.station.viewbuilder.BookingCardViewBuilder;
import de.fenvonia.multicity.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The station's vehicles that are free in the search timeframe, as cards with their price; "book"
 * opens the timeframe screen with the proposal.
 */
public class StationProposalsFragment extends StationVehiclesFragment {

    @Inject
    SearchSettings searchSettings;

    /**
     * Empty until the response arrives, so book finds nothing to open before then.
     */
    private List<BookingProposal> proposals = new ArrayList<>();

    @Override
    protected void loadCards(LayoutInflater inflater) {
        cardList.setViewBuilder(new BookingCardViewBuilder(inflater, R.layout.card_station_booking, this, formattingHelper));
        hal3Client.getStationProposals(new GetStationProposalsRequest(searchSettings, station), new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering on the first broadcast limits this receiver to one response.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    // Replaces the kept list; book matches vehicles against these proposals.
                    proposals = ((GetBookingProposalsResponse) intent.getSerializableExtra("RESULT")).getBookingProposals();
                    List<Booking> bookings = new ArrayList<>();
                    for (BookingProposal proposal : proposals) {
                        bookings.add(proposal.getBooking());
                    }
                    cardList.addItems(bookings);
                } else {
                    handleError(intent);
                }
            }
        }, accountManager.getCurrent());
    }

    @Override
    public void book(Vehicle vehicle) {
        for (BookingProposal proposal : proposals) {
            // Compares by identity, so only the same Vehicle instance matches, and each matching
            // proposal starts its own activity.
            if (proposal.getVehicle() == vehicle) {
                startActivity(timeframeIntent().putExtra("bookProposal", proposal));
            }
        }
    }
}
