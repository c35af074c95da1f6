/*
 * Builds the info window for a free vehicle proposal from map_info_window: the vehicle name is the
 * title, followed by its licence plate and map_info_fill_level formatted with the fill level.
 */
package de.fenvonia.flinkster.map.multicity.element;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityVehicle;
import de.fenvonia.flinkster.map.generic.InfoWindowBuilder;
import de.fenvonia.multicity.R;

/**
 * The vehicle's name, licence plate and fill level.
 */
public class InfoWindowBuilderMCProposal extends InfoWindowBuilder<MulticityRawProposal> {

    public InfoWindowBuilderMCProposal(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public View build(MulticityRawProposal proposal) {
        // Every shown value comes from the vehicle reached through the proposal's value.
        MulticityVehicle vehicle = proposal.getValue().getMulticityVehicle();
        // Inflated with no parent on every call, so no view is shared between markers.
        View window = inflater.inflate(R.layout.map_info_window, null);
        ((TextView) window.findViewById(R.id.info_title)).setText(vehicle.getName());
        ((TextView) window.findViewById(R.id.info_text)).setText(vehicle.getLicense() + "\n"
                + inflater.getContext().getString(R.string.map_info_fill_level, vehicle.getFillLevel()));
        return window;
    }
}
