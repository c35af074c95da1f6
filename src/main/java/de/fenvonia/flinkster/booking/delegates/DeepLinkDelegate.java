package de.fenvonia.flinkster.booking.delegates;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.booking.viewinterface.IListBookingProposalsView;

/**
 * Searches for the vehicle a deep link names; the link only knows its rental object id, so the
 * proposals are matched by that.
 */
public class DeepLinkDelegate extends ListBookingProposalsDelegate {

    public DeepLinkDelegate(HAL3Client hal3Client, SearchSettings searchSettings,
            IListBookingProposalsView view) {
        super(hal3Client, searchSettings, view);
    }

    @Override
    protected boolean checkVehicleMatch(BookingProposal bp) {
        Booking booking = bp.getBooking();
        // A proposal without a booking or without a vehicle never matches. Rental ids match
        // regardless of case.
        return booking != null && booking.getVehicle() != null
                && vehicle.getRentalId().equalsIgnoreCase(booking.getVehicle().getRentalId());
    }
}
