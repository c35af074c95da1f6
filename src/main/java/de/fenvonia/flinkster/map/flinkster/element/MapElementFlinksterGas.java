/*
 * A map element that pairs a gas station with its marker and the id of the layer that owns it.
 */
package de.fenvonia.flinkster.map.flinkster.element;

import com.google.android.gms.maps.model.Marker;

import de.fenvonia.flinkster.api.hal3.mobility.model.GasStation;
import de.fenvonia.flinkster.map.generic.MapElement;

public class MapElementFlinksterGas extends MapElement<GasStation> {

    public MapElementFlinksterGas(GasStation station, Marker marker, int layerId) {
        super(station, marker, layerId);
    }
}
