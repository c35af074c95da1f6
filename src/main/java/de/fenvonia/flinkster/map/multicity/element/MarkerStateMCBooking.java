/*
 * Entry marker state for a booked vehicle. It draws its own info window from the booking instead
 * of using a builder, and a click on that window opens the booking detail screen. The context used
 * to inflate the window is injected in the constructor.
 */
package de.fenvonia.flinkster.map.multicity.element;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.booking.BookingDetailActivity;
import de.fenvonia.flinkster.map.generic.IMapFragment;
import de.fenvonia.flinkster.map.generic.MarkerStateEntry;
import de.fenvonia.multicity.R;

import javax.inject.Inject;

/**
 * A Multicity vehicle the user has booked; its info window opens the booking.
 */
public class MarkerStateMCBooking extends MarkerStateEntry<MapElementMCBooking> {

    @Inject
    Context context;

    public MarkerStateMCBooking(MapElementMCBooking element) {
        super(element);
        // Injection runs here, so the context field is filled as soon as the state exists.
        FlinksterAPIApplication.inject(this);
    }

    @Override
    public View showWindowInfo() {
        Booking booking = element.getData();
        // The title is the fixed map_info_booking string; the text shows the vehicle name and
        // licence plate on two lines.
        View window = LayoutInflater.from(context).inflate(R.layout.map_info_window, null);
        ((TextView) window.findViewById(R.id.info_title)).setText(R.string.map_info_booking);
        ((TextView) window.findViewById(R.id.info_text)).setText(booking.getVehicle().getName() + "\n"
                + booking.getVehicle().getLicensePlate());
        return window;
    }

    @Override
    public boolean onWindowInfoClick(IMapFragment mapFragment) {
        Intent intent = new Intent(mapFragment.getCurrentActivity(), BookingDetailActivity.class);
        // The whole booking is passed under the "booking" extra, and true is returned for every
        // click.
        intent.putExtra("booking", element.getData());
        mapFragment.getCurrentActivity().startActivity(intent);
        return true;
    }
}
