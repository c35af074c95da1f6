package de.fenvonia.flinkster.map.multicity.element;

import de.fenvonia.flinkster.map.generic.MarkerStateEntry;

/**
 * The only state of the marker: it shows its info window.
 */
public class MarkerStateMCGas extends MarkerStateEntry<MapElementMCGas> {

    /**
     * The builder renders the window; this state adds no click handling.
     */
    public MarkerStateMCGas(MapElementMCGas element, InfoWindowBuilderMCGas builder) {
        super(element, builder);
    }
}
