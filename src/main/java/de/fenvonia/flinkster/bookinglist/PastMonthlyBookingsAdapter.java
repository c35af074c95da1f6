/*
 * Lists one month's bookings inside a month card, one row each with vehicle, license plate,
 * station, cost and time frame. PastMonthCardsAdapter passes in the month's list when it creates
 * the adapter, and again through setBookings on each rebind, which redraws all rows.
 */
package de.fenvonia.flinkster.bookinglist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.fenvonia.flinkster.api.hal3.model.CostsAndFees;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.multicity.R;

import java.util.ArrayList;

public class PastMonthlyBookingsAdapter extends RecyclerView.Adapter<PastBookingViewHolder> {

    /**
     * The empty list is replaced by the constructor argument.
     */
    private ArrayList<Booking> bookings = new ArrayList<>();

    public PastMonthlyBookingsAdapter(ArrayList<Booking> bookings) {
        this.bookings = bookings;
    }

    @Override
    public PastBookingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_past_booking, viewGroup, false);
        return new PastBookingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PastBookingViewHolder holder, int position) {
        Booking booking = bookings.get(position);
        String vehicleName;
        // Without a vehicle, the name shows a placeholder and the plate is set to null.
        if (booking.getVehicle() == null) {
            vehicleName = "---";
        } else {
            vehicleName = booking.getVehicle().displayName();
        }
        holder.vehicleName.setText(vehicleName);
        holder.licensePlate.setText(booking.getVehicle() == null ? null : booking.getVehicle().getLicensePlate());

        // The station is shown only for full records fetched by the detail request, and never for
        // multicity bookings.
        if (booking.isFullBooking() && !booking.isMulticity()) {
            final Station station = booking.getStation();
            holder.stationAddress.setText(station.getName());
            holder.stationAddress.setVisibility(View.VISIBLE);
        } else {
            holder.stationAddress.setVisibility(View.GONE);
        }

        final CostsAndFees priceInfo = booking.getCostsAndFees();
        // The total past cost is computed from the booking's costs and fees.
        holder.bookingCost.setText(BookingListUtil.calculateAndFormatTotalPastCost(priceInfo, true));
        // A new FormattingHelper is built on each bind from the row's context.
        final FormattingHelper formattingHelper = new FormattingHelper(
                holder.itemView.getContext());
        holder.timeframe.updateTimeframe(formattingHelper, booking.begin(), booking.end());
    }

    @Override
    public int getItemCount() {
        return bookings.size();
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setBookings(ArrayList<Booking> bookings) {
        this.bookings = bookings;
        notifyDataSetChanged();
    }

}
