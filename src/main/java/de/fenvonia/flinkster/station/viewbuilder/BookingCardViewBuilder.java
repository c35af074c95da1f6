/*
 * Builds one card view per booking for a list. It reuses the inflater, layout, listener and
 * formatter kept by its parent builder, and changes only the item type and the update call.
 */
package de.fenvonia.flinkster.station.viewbuilder;

import android.view.LayoutInflater;
import android.view.View;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.station.BookingCardView;
import de.fenvonia.flinkster.station.OnVehicleCardActionListener;
import de.fenvonia.flinkster.utils.FormattingHelper;

public class BookingCardViewBuilder extends VehicleCardViewBuilder {

	public BookingCardViewBuilder(LayoutInflater inflater, int cardLayout,
			OnVehicleCardActionListener actionListener, FormattingHelper helper) {
		super(inflater, cardLayout, actionListener, helper);
	}

	@Override
	public View createView(Object o) {
		// Items must be Booking objects and the layout's root must be a BookingCardView, or the
		// casts throw ClassCastException.
		Booking info = (Booking) o;

		BookingCardView itemView = (BookingCardView) inflater.inflate(
				cardLayout, null);
		itemView.updateForBooking(info, actionListener, formattingHelper);
		return itemView;
	}

}
