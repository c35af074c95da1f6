package de.fenvonia.flinkster.map.flinkster.element;

import de.fenvonia.flinkster.map.generic.MarkerStateEntry;

/**
 * The only state of the marker: it shows its info window.
 */
public class MarkerStateFlinskterGas extends MarkerStateEntry<MapElementFlinksterGas> {

    public MarkerStateFlinskterGas(MapElementFlinksterGas element, InfoWindowBuilderFlinksterGas builder) {
        // There is no click handling: a click on its window returns false.
        super(element, builder);
    }
}
