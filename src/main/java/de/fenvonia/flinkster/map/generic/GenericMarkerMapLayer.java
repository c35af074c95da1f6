/*
 * Keeps one layer's markers, keyed by marker id, and turns search results into markers. A
 * subclass's search calls handleSearchResults. It skips entries already shown at the same
 * position, removes entries that moved, and posts the rest as a MarkerDataAvailableEvent.
 * updateMapElement queues one marker add per item on the main looper. Each add creates the element
 * and its entry marker state, then registers the element in elementMap, which the click,
 * info-window and clear paths use.
 */
package de.fenvonia.flinkster.map.generic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.hal3.IWithGeoPos;
import de.fenvonia.flinkster.map.event.MarkerDataAvailableEvent;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public abstract class GenericMarkerMapLayer<D extends IWithGeoPos, M extends MapElement> extends MapLayer {

    /**
     * Maps a marker id to the element that owns it; every click and info-window lookup goes
     * through this map, so markers of other layers are simply not found.
     */
    protected Map<String, M> elementMap = Collections.synchronizedMap(new HashMap<String, M>(12));
    protected Handler handler;

    @Inject GoogleAnalyticManager googleAnalytic;

    public GenericMarkerMapLayer(Context context, int id, boolean enabled) {
        super(context, id, enabled);
        // Bound to the main looper, so every posted marker add runs on the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public View getMarkerInfoWindow(Marker marker) {
        View window = null;
        MapElement mapElement = elementMap.get(marker.getId());
        if (mapElement != null) {

            // Every info window opened on this layer's markers is reported under the subclass's
            // analytics name.
            googleAnalytic.sendScreen(getAnalyticName());

            window = mapElement.showWindowInfo();
        }
        return window;
    }

    public boolean onInfoWindowClick(IMapFragment mapFragment, Marker marker) {
        boolean consumed = false;
        MapElement mapElement = elementMap.get(marker.getId());
        if (mapElement != null) {
            consumed = mapElement.onInfoWindowClick(mapFragment);
        }
        return consumed;
    }

    public boolean onMarkerClick(IMapFragment mapFragment, Marker marker) {
        return false;
    }

    public void updateMapElement(final IMapFragment mapFragment, List<D> freshers) {
        for (final D fresher : freshers) {
            // Each item is posted as its own message, so clear can still drop the adds that have
            // not run yet.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    addMapElement(fresher, mapFragment);
                }
            });
        }
        // Runs as soon as the adds are queued, before any of them has run.
        reportFinish();
    }

    private synchronized void addMapElement(final D entity, IMapFragment mapFragment) {
        Marker marker = mapFragment.addMarker(this.markerOptions(entity));
        // A null marker means nothing was added to the map, so no element is created or
        // registered.
        if (marker != null) {
            M mapElement = createMapElement(entity, marker);
            MarkerStateEntry<M> defaultMarkerState = getEntryMarkerState(mapElement);
            // The entry state is attached before the element enters elementMap, so an element is
            // found only once it has a state.
            mapElement.setEntryState(defaultMarkerState);
            elementMap.put(marker.getId(), mapElement);
        }
    }

    @Override
    public synchronized void clear() {
        // cancelReceiver runs before the markers are removed; adds still queued are dropped.
        cancelReceiver();
        handler.removeCallbacksAndMessages(null);
        Iterator<M> iterator = elementMap.values().iterator();
        while (iterator.hasNext()) {
            MapElement mapElement = iterator.next();
            mapElement.remove();
            // Removing through the iterator empties the map without breaking the iteration.
            iterator.remove();
        }
    }

    protected synchronized void handleSearchResults(List<D> stationsList) {
        List<D> toAdd = new ArrayList<>();
        for (D station : stationsList) {
            boolean add = true;
            // check if new coordinates have changed
            for (M entry : elementMap.values()) {
                // D's equals decides the match, and only the first matching element is examined.
                if (station.equals(entry.getData())) {
                    // The comparison is exact on doubles: a station shown at 52.5, 13.4 and
                    // reported at 52.5000001, 13.4 counts as moved, so its marker is removed and
                    // it is added again. A null position on either side also counts as moved.
                    if (!sameLocation(entry.getGeoPos(), station.getGeoPos())) {
                        String markerId = entry.getMarker().getId();
                        entry.remove();
                        elementMap.remove(markerId);
                    } else {
                        add = false;
                    }
                    // Breaking here also stops iterating the values view right after the map was
                    // changed.
                    break;
                }
            }
            if (add) {
                toAdd.add(station);
            }
        }
        // Only new and moved entries travel in the event, tagged with this layer's id; no marker
        // is created in this method.
        EventBus.getDefault().post(new MarkerDataAvailableEvent<>(getId(), toAdd));
    }

    private boolean sameLocation(LatLng knownLatLng, LatLng serverLatLng) {
        return knownLatLng != null &&
                serverLatLng != null &&
                knownLatLng.latitude == serverLatLng.latitude &&
                knownLatLng.longitude == serverLatLng.longitude;
    }

    protected abstract M createMapElement(D entity, Marker marker);

    protected abstract MarkerStateEntry<M> getEntryMarkerState(M mapElement);

    protected abstract String getAnalyticName();

    protected abstract MarkerOptions markerOptions(D data);
}
