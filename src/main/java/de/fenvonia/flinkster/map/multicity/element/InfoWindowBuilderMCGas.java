/*
 * Builds the marker info window for a gas station from map_info_window, filling in only the title
 * with the station's name.
 */
package de.fenvonia.flinkster.map.multicity.element;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.fenvonia.flinkster.api.hal3.model.multicity.gas.GasStation;
import de.fenvonia.flinkster.map.generic.InfoWindowBuilder;
import de.fenvonia.multicity.R;

public class InfoWindowBuilderMCGas extends InfoWindowBuilder<GasStation> {

    public InfoWindowBuilderMCGas(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public View build(GasStation station) {
        // A new view on each call; info_text is not touched and keeps what the layout defines.
        View window = inflater.inflate(R.layout.map_info_window, null);
        ((TextView) window.findViewById(R.id.info_title)).setText(station.getValue().getName());
        return window;
    }
}
