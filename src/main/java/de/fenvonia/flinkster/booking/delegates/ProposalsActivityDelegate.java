/*
 * Treats a proposal as a match when its booking's vehicle has the same request UID as the vehicle
 * stored by startSearch, ignoring case. A proposal without a booking or without a booking vehicle
 * never matches.
 */
package de.fenvonia.flinkster.booking.delegates;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.booking.viewinterface.IListBookingProposalsView;

public class ProposalsActivityDelegate extends ListBookingProposalsDelegate {
	public ProposalsActivityDelegate(HAL3Client hal3Client, SearchSettings searchSettings,
			IListBookingProposalsView view) {
		super(hal3Client, searchSettings, view);
	}

	@Override
	protected boolean checkVehicleMatch(BookingProposal bp) {
		Booking booking = bp.getBooking();
		boolean isSameVehicle = false;
		// Example: "ab12" against "AB12" counts as the same vehicle.
		if (booking != null && booking.getVehicle() != null) {
			String uid = booking.getVehicle().requestUID();
			isSameVehicle = vehicle.requestUID().equalsIgnoreCase(uid);
		}

		return isSameVehicle;

	}

}
