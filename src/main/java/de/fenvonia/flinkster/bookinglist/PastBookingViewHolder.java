/*
 * A ViewHolder for a past-booking row. It looks up the vehicle name, license plate, station
 * address, timeframe and cost views once per inflated row, so an adapter can fill them on every
 * bind without searching the view tree again.
 */
package de.fenvonia.flinkster.bookinglist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.fenvonia.flinkster.views.TimeframeView;
import de.fenvonia.multicity.R;

public class PastBookingViewHolder extends RecyclerView.ViewHolder {
    TextView vehicleName;
    TextView licensePlate;
    TextView stationAddress;
    TimeframeView timeframe;
    TextView bookingCost;

    public PastBookingViewHolder(View v) {
        super(v);
        vehicleName = (TextView) v.findViewById(R.id.vehicle_name);
        licensePlate = (TextView) v.findViewById(R.id.license_plate);
        stationAddress = (TextView) v.findViewById(R.id.station_address);
        timeframe = (TimeframeView) v.findViewById(R.id.timeframe);
        bookingCost = (TextView) v.findViewById(R.id.booking_cost);
    }
}
