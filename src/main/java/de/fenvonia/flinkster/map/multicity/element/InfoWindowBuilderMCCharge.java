/*
 * Builds the marker info window for a charge station from the shared map_info_window layout: the
 * station name is the title, and below it come the address and a formatted count of charging
 * spots.
 */
package de.fenvonia.flinkster.map.multicity.element;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.fenvonia.flinkster.api.hal3.model.multicity.charging.ChargeStation;
import de.fenvonia.flinkster.api.hal3.model.multicity.charging.Value;
import de.fenvonia.flinkster.map.generic.InfoWindowBuilder;
import de.fenvonia.multicity.R;

/**
 * Name, address and the free charging spots.
 */
public class InfoWindowBuilderMCCharge extends InfoWindowBuilder<ChargeStation> {

    public InfoWindowBuilderMCCharge(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public View build(ChargeStation station) {
        Value value = station.getValue();
        // A new view is inflated with no parent on every call; the text joins the address and
        // map_info_charge_spots, formatted with free spots first and total spots second.
        View window = inflater.inflate(R.layout.map_info_window, null);
        ((TextView) window.findViewById(R.id.info_title)).setText(value.getName());
        ((TextView) window.findViewById(R.id.info_text)).setText(value.getAddress() + "\n"
                + inflater.getContext().getString(R.string.map_info_charge_spots, value.getFreeSpots(), value.getSpots()));
        return window;
    }
}
