/*
 * Ties a booking to its map marker and layer id and adds nothing to the generic map element.
 */
package de.fenvonia.flinkster.map.multicity.element;

import com.google.android.gms.maps.model.Marker;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.map.generic.MapElement;

public class MapElementMCBooking extends MapElement<Booking> {

    public MapElementMCBooking(Booking data, Marker marker, int layerId) {
        super(data, marker, layerId);
    }
}
