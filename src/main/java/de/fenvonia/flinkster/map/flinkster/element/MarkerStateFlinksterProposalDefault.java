/*
 * Begins the station marker's state chain: entering it moves straight to the pending state, which
 * asks for proposals and then sets the validated state. The two later states extend this one, so
 * they share its info window and click handling and change only availabilityText.
 */
package de.fenvonia.flinkster.map.flinkster.element;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.map.generic.IMapFragment;
import de.fenvonia.flinkster.map.generic.MarkerStateEntry;
import de.fenvonia.flinkster.station.StationActivity;
import de.fenvonia.multicity.R;

import javax.inject.Inject;

/**
 * A station just put on the map with the loading icon; it goes on to check the station's
 * availability (Pending). In every state the info window names the station and opens its screen.
 */
public class MarkerStateFlinksterProposalDefault extends MarkerStateEntry<MapElementFlinksterProposal> {

    @Inject
    Context context;

    public MarkerStateFlinksterProposalDefault(MapElementFlinksterProposal element) {
        super(element);
        FlinksterAPIApplication.inject(this);
    }

    @Override
    public void enterNextStateIfAny() {
        // Replaces itself at once; the pending state's constructor sends the request.
        element.setCurrentState(new MarkerStateFlinksterProposalPending(element));
    }

    @Override
    public View showWindowInfo() {
        // Inflated with the injected context and no parent; the title is the station name and the
        // text is the availability line.
        View window = LayoutInflater.from(context).inflate(R.layout.map_info_window, null);
        ((TextView) window.findViewById(R.id.info_title)).setText(element.getData().getName());
        ((TextView) window.findViewById(R.id.info_text)).setText(availabilityText());
        return window;
    }

    /**
     * The validated state overrides this; here and in the pending state it says the check is still
     * running.
     */
    protected String availabilityText() {
        return context.getString(R.string.map_info_station_checking);
    }

    @Override
    public boolean onWindowInfoClick(IMapFragment mapFragment) {
        Intent intent = new Intent(mapFragment.getCurrentActivity(), StationActivity.class);
        intent.putExtra("station", element.getData());
        mapFragment.getCurrentActivity().startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }
}
