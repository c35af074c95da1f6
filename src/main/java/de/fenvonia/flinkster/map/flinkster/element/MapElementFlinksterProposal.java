/*
 * A map element that pairs a station whose availability is checked with its marker and its owning
 * layer's id.
 */
package de.fenvonia.flinkster.map.flinkster.element;

import com.google.android.gms.maps.model.Marker;

import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.map.generic.MapElement;

public class MapElementFlinksterProposal extends MapElement<Station> {

    public MapElementFlinksterProposal(Station station, Marker marker, int layerId) {
        super(station, marker, layerId);
    }
}
