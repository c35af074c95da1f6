/*
 * Binds one map marker to its data item and its current marker state. Info window content, info
 * window clicks and removal all go through the current state, so setEntryState must run before any
 * of them. setData can swap the data while the marker stays.
 */
package de.fenvonia.flinkster.map.generic;

import android.view.View;

import com.seltetec.core.logging.TraceLog;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import de.fenvonia.flinkster.api.hal3.IWithGeoPos;

public abstract class MapElement<D extends IWithGeoPos> {
    private final Marker marker;
    private final int layerId;
    private IMarkerState currentState;
    private D data;

    public MapElement(D data, Marker marker, int layerId) {
        this.data = data;
        this.marker = marker;
        this.layerId = layerId;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setCurrentState(IMarkerState state) {
        this.currentState = state;
        // info window must be refreshed
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
            marker.showInfoWindow();
        }
    }

    public LatLng getGeoPos() {
        return data.getGeoPos();
    }

    public View showWindowInfo() {
        return currentState.showWindowInfo();
    }

    public boolean onInfoWindowClick(IMapFragment mapFragment) {
        return currentState.onWindowInfoClick(mapFragment);
    }

    public void remove() {
        currentState.clear();
        // A marker already gone from the map throws IllegalArgumentException, which is logged and
        // ignored so removal still finishes.
        try {
            marker.remove();
        } catch (IllegalArgumentException e) {
            TraceLog.Log("marker", "marker is probably not available anymore on the map");
        }
    }

    public void setEntryState(MarkerStateEntry defaultState) {
        setCurrentState(defaultState);
        // The state is shown first and may then move on to its next state at once.
        defaultState.enterNextStateIfAny();
    }

    @Override
    public boolean equals(Object o) {
        // Compares this element's data with o, so an element equals its own data item.
        return data.equals(o);
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }
}
