/*
 * Ties a raw Multicity proposal to its map marker and layer id; it adds nothing to the generic map
 * element.
 */
package de.fenvonia.flinkster.map.multicity.element;

import com.google.android.gms.maps.model.Marker;

import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.flinkster.map.generic.MapElement;

public class MapElementMCProposal extends MapElement<MulticityRawProposal> {

    public MapElementMCProposal(MulticityRawProposal data, Marker marker, int layerId) {
        super(data, marker, layerId);
    }
}
