package de.fenvonia.flinkster.map.multicity.element;

import de.fenvonia.flinkster.map.generic.MarkerStateEntry;

/**
 * The only state of the marker: it shows its info window.
 */
public class MarkerStateMCCharge extends MarkerStateEntry<MapElementMCCharge> {

    /**
     * The builder renders the window; this state adds no click handling.
     */
    public MarkerStateMCCharge(MapElementMCCharge element, InfoWindowBuilderMCCharge builder) {
        super(element, builder);
    }
}
