package de.fenvonia.flinkster.map.multicity.element;

import de.fenvonia.flinkster.map.generic.MarkerStateEntry;

/**
 * The only state of the marker: it shows its info window.
 */
public class MarkerStateMCReg extends MarkerStateEntry<MapElementMCReg> {

    /**
     * The builder renders the window; this state adds no click handling.
     */
    public MarkerStateMCReg(MapElementMCReg element, InfoWindowBuilderMCReg builder) {
        super(element, builder);
    }
}
