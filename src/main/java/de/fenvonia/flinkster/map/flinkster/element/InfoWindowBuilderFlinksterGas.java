/*
 * Builds a gas station marker's info window from the shared info window layout, with the station
 * name as its title and the text line left as the layout has it.
 */
package de.fenvonia.flinkster.map.flinkster.element;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.fenvonia.flinkster.api.hal3.mobility.model.GasStation;
import de.fenvonia.flinkster.map.generic.InfoWindowBuilder;
import de.fenvonia.multicity.R;

public class InfoWindowBuilderFlinksterGas extends InfoWindowBuilder<GasStation> {

    public InfoWindowBuilderFlinksterGas(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public View build(GasStation station) {
        // Inflated without a parent, so each call returns a new detached view.
        View window = inflater.inflate(R.layout.map_info_window, null);
        ((TextView) window.findViewById(R.id.info_title)).setText(station.getName());
        return window;
    }
}
