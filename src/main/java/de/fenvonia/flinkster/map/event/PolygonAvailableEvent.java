/*
 * Carries the outline a zone layer has loaded together with that layer's id, the same values
 * MapLayerManager.updateZoneLayer takes.
 */
package de.fenvonia.flinkster.map.event;

import de.fenvonia.flinkster.api.hal3.model.FLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The outline a zone layer has loaded.
 */
public class PolygonAvailableEvent {

    private final ArrayList<FLatLng> coordinates;
    private final int layerId;

    public PolygonAvailableEvent(ArrayList<FLatLng> coordinates, int layerId) {
        this.coordinates = coordinates;
        this.layerId = layerId;
    }

    public int getLayerId() {
        return layerId;
    }

    /**
     * Returns the list the event was given, typed as a plain List.
     */
    public List<FLatLng> getCoordinates() {
        return coordinates;
    }
}
