package de.fenvonia.flinkster.map.event;

import java.util.List;

/**
 * The entities a marker layer's search found that are not on the map yet.
 */
public class MarkerDataAvailableEvent<D> {

    private final int layerId;
    private final List<D> freshers;

    /**
     * The list is kept as given, not copied; getFreshers returns that same list.
     */
    public MarkerDataAvailableEvent(int layerId, List<D> freshers) {
        this.layerId = layerId;
        this.freshers = freshers;
    }

    public int getLayerId() {
        return layerId;
    }

    public List<D> getFreshers() {
        return freshers;
    }
}
