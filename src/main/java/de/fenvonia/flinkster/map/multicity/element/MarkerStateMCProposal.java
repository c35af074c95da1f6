/*
 * Entry marker state for a free vehicle proposal: the builder draws its window, and a click on the
 * window starts the Multicity booking confirmation with the proposal.
 */
package de.fenvonia.flinkster.map.multicity.element;

import android.content.Intent;

import de.fenvonia.flinkster.booking.ConfirmMulticityBookingActivity;
import de.fenvonia.flinkster.map.generic.IMapFragment;
import de.fenvonia.flinkster.map.generic.MarkerStateEntry;

/**
 * A free Multicity vehicle; its info window opens the booking confirmation.
 */
public class MarkerStateMCProposal extends MarkerStateEntry<MapElementMCProposal> {

    public MarkerStateMCProposal(MapElementMCProposal element, InfoWindowBuilderMCProposal builder) {
        super(element, builder);
    }

    @Override
    public boolean onWindowInfoClick(IMapFragment mapFragment) {
        Intent intent = new Intent(mapFragment.getCurrentActivity(), ConfirmMulticityBookingActivity.class);
        // The raw proposal from the element goes into the "multicityBookProposal" extra, and true
        // is returned on every click.
        intent.putExtra("multicityBookProposal", element.getData());
        mapFragment.getCurrentActivity().startActivity(intent);
        return true;
    }
}
