/*
 * Builds a fixed set of nine Multicity and Flinkster layers, keyed by id in registration order,
 * and acts as each layer's search listener. startSearchAll remembers the settings, puts every
 * enabled layer in the searching set and starts it. Each finish report removes its layer from that
 * set and collects its error, and the listener is called when the set becomes empty. Gesture and
 * info-window calls walk the layers in registration order and stop at the first marker layer that
 * handles them. Booking changes from the event bus and layer toggles search again with the last
 * settings.
 */
package de.fenvonia.flinkster.map;

import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.events.BookingChangedEvent;
import de.fenvonia.flinkster.api.hal3.model.FLatLng;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.ISearchSettings;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.map.flinkster.layer.FlinksterGasMapLayer;
import de.fenvonia.flinkster.map.flinkster.layer.FlinksterMapLayer;
import de.fenvonia.flinkster.map.generic.GenericMarkerMapLayer;
import de.fenvonia.flinkster.map.generic.GenericZoneMapLayer;
import de.fenvonia.flinkster.map.generic.IMapFragment;
import de.fenvonia.flinkster.map.generic.MapLayer;
import de.fenvonia.flinkster.map.multicity.layer.MCChargeLayer;
import de.fenvonia.flinkster.map.multicity.layer.MCCurrentBookingLayer;
import de.fenvonia.flinkster.map.multicity.layer.MCElectricLayer;
import de.fenvonia.flinkster.map.multicity.layer.MCGasLayer;
import de.fenvonia.flinkster.map.multicity.layer.MCRegLayer;
import de.fenvonia.flinkster.map.multicity.layer.MCThermicLayer;
import de.fenvonia.flinkster.map.multicity.layer.MCZoneLayer;
import de.fenvonia.flinkster.utils.ResourceUtils;
import de.fenvonia.multicity.R;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * Owns the map layers and runs their searches. Each layer is on or off as the user last chose in
 * the layer picker (kept in the preferences under the layer id's name), at first as the boolean
 * resource of that name says. Map gestures and the layers' results are handed to the layer they
 * belong to; once every layer of a search has finished, the listener gets the errors.
 */
public class MapLayerManager implements MapLayer.OnLayerSearchListener {

    /**
     * Called once per search round with the distinct errors collected; the list is a fresh copy,
     * and it is empty when every layer succeeded or none was enabled.
     */
    public interface OnSearchCompletedListener {
        void onSearchComplete(List<HAL3Error> errors);
    }

    @Inject
    SharedPreferences preferences;

    @Inject
    BookingStore bookingStore;

    /**
     * Layers by resource id; the linked map keeps registration order, which decides which marker
     * layer is asked first about a click or an info window.
     */
    private final Map<Integer, MapLayer> layers = new LinkedHashMap<Integer, MapLayer>();
    /**
     * Picker sections: a layout resource id mapped to the ids of the layers it lists, in insertion
     * order.
     */
    private final Map<Integer, int[]> layerConfigs = new LinkedHashMap<Integer, int[]>();
    /**
     * Layers of the current round whose finish has not arrived yet. A report from a layer not in
     * here is ignored, such as one from a search that toggleLayer or a booking change started
     * outside a round.
     */
    private final Set<MapLayer> searching = new HashSet<MapLayer>();
    /**
     * Distinct errors of the current round; emptied when they are handed to the listener.
     */
    private final List<HAL3Error> errors = new ArrayList<HAL3Error>();
    private OnSearchCompletedListener searchCompletedListener;
    /**
     * Settings of the last startSearchAll, null until the first one; toggles and booking changes
     * reuse them.
     */
    private ISearchSettings lastSettings;

    public MapLayerManager(FlinksterAPIApplication app) {
        // Must run before the layers are created, because initiallyEnabled reads the injected
        // preferences.
        FlinksterAPIApplication.inject(this);

        add(new MCElectricLayer(app, R.id.layer_mc_electric, initiallyEnabled(R.id.layer_mc_electric)));
        add(new MCThermicLayer(app, R.id.layer_mc_thermic, initiallyEnabled(R.id.layer_mc_thermic)));
        add(new MCGasLayer(app, R.id.layer_mc_gas, initiallyEnabled(R.id.layer_mc_gas)));
        add(new MCRegLayer(app, R.id.layer_mc_reg, initiallyEnabled(R.id.layer_mc_reg)));
        add(new MCChargeLayer(app, R.id.layer_mc_charge, initiallyEnabled(R.id.layer_mc_charge)));
        add(new MCZoneLayer(app, R.id.layer_mc_zone, initiallyEnabled(R.id.layer_mc_zone)));
        add(new MCCurrentBookingLayer(app, R.id.layer_mc_current_booking,
                initiallyEnabled(R.id.layer_mc_current_booking)));
        add(new FlinksterMapLayer(app, R.id.layer_flinkster_station, initiallyEnabled(R.id.layer_flinkster_station)));
        add(new FlinksterGasMapLayer(app, R.id.layer_flinkster_gas, initiallyEnabled(R.id.layer_flinkster_gas)));

        // Every id listed here must also be registered above, because layerEnabled, toggleLayer
        // and the label and icon getters use the looked-up layer directly; the current-booking
        // layer is listed in no section.
        layerConfigs.put(R.layout.layer_section_multicity, new int[] {R.id.layer_mc_electric,
                R.id.layer_mc_thermic, R.id.layer_mc_gas, R.id.layer_mc_reg, R.id.layer_mc_charge,
                R.id.layer_mc_zone});
        layerConfigs.put(R.layout.layer_section_flinkster, new int[] {R.id.layer_flinkster_station,
                R.id.layer_flinkster_gas});
    }

    /**
     * Makes this manager the layer's search listener; a second layer with the same id would
     * replace the first in the map.
     */
    private void add(MapLayer layer) {
        layer.setSearchListener(this);
        layers.put(layer.getId(), layer);
    }

    /**
     * The preference key is derived from the layer id's name, and the default is the bool resource
     * found under that same name. A stored choice takes precedence over the default.
     */
    private boolean initiallyEnabled(int layerId) {
        String key = ResourceUtils.getKeyForLayerId(layerId);
        boolean byDefault = FlinksterAPIApplication.instance.getResources()
                .getBoolean(ResourceUtils.getResouseIdFromName(key, "bool"));
        return preferences.getBoolean(key, byDefault);
    }

    public void setSearchCompletedListener(OnSearchCompletedListener listener) {
        searchCompletedListener = listener;
    }

    /**
     * Pair with unregisterEventBus; while registered, onEventMainThread receives booking changes
     * on the main thread.
     */
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * A booking made, changed or cancelled: the bookings kept are out of date, and the
     * current-booking layer shows them anew.
     */
    public void onEventMainThread(BookingChangedEvent event) {
        // Drops the cached bookings so the next search fetches them again.
        bookingStore.reset();
        MapLayer bookings = layers.get(R.id.layer_mc_current_booking);
        // Cleared even when it is off; it searches again only if a round has already run and the
        // layer is on.
        bookings.clear();
        if (lastSettings != null && bookings.isEnabled()) {
            bookings.startSearch(lastSettings);
        }
    }

    /**
     * Forgets the current round, so later finish reports are ignored and the listener is not
     * called for it, then clears every layer.
     */
    public void clearAll() {
        searching.clear();
        errors.clear();
        for (MapLayer layer : layers.values()) {
            layer.clear();
        }
    }

    public void startSearchAll(ISearchSettings searchSettings) {
        lastSettings = searchSettings;
        searching.clear();
        errors.clear();
        for (MapLayer layer : layers.values()) {
            if (layer.isEnabled()) {
                searching.add(layer);
            }
        }
        // With no layer enabled the listener is told at once, with an empty list.
        if (searching.isEmpty()) {
            searchCompleted();
        }
        // Iterates over a copy because a layer may report its finish inside startSearch, which
        // removes it from searching during the loop; iterating the set itself would throw
        // ConcurrentModificationException. If the last layer finishes that way, searchCompleted
        // runs inside this loop.
        for (MapLayer layer : new ArrayList<MapLayer>(searching)) {
            layer.startSearch(searchSettings);
        }
    }

    /**
     * The same fault reported by several layers counts once.
     */
    @Override
    public void onLayerSearchFinished(MapLayer layer, HAL3Error error) {
        // remove returns false for a layer not counted in this round, so its report changes
        // nothing.
        if (searching.remove(layer)) {
            // contains uses HAL3Error's equals, which decides what counts as the same fault.
            // Example: three layers report A, A and null; errors holds [A], and the listener is
            // called once, on the third report.
            if (error != null && !errors.contains(error)) {
                errors.add(error);
            }
            if (searching.isEmpty()) {
                searchCompleted();
            }
        }
    }

    private void searchCompleted() {
        // The listener gets a copy, so later rounds that clear or add to errors do not alter its
        // list; without a listener the errors are dropped.
        List<HAL3Error> found = new ArrayList<HAL3Error>(errors);
        errors.clear();
        if (searchCompletedListener != null) {
            searchCompletedListener.onSearchComplete(found);
        }
    }

    public void updateZoneLayer(int layerId, List<FLatLng> coordinates, IMapFragment mapFragment) {
        MapLayer layer = layers.get(layerId);
        // An unknown id gives null, which fails instanceof, so ids that are not zone layers are
        // ignored.
        if (layer instanceof GenericZoneMapLayer) {
            ((GenericZoneMapLayer) layer).updatePolygon(mapFragment, coordinates);
        }
    }

    @SuppressWarnings("unchecked")
    public void updateMarkerLayer(int layerId, List freshers, IMapFragment mapFragment) {
        MapLayer layer = layers.get(layerId);
        if (layer instanceof GenericMarkerMapLayer) {
            ((GenericMarkerMapLayer) layer).updateMapElement(mapFragment, freshers);
        }
    }

    public boolean onMarkerClick(IMapFragment mapFragment, Marker marker) {
        // The first marker layer in registration order that claims the marker wins; false means no
        // layer owns it.
        for (MapLayer layer : layers.values()) {
            if (layer instanceof GenericMarkerMapLayer
                    && ((GenericMarkerMapLayer) layer).onMarkerClick(mapFragment, marker)) {
                return true;
            }
        }
        return false;
    }

    public boolean onInfoWindowClick(IMapFragment mapFragment, Marker marker) {
        // As with marker clicks, this stops at the first layer that handles the click.
        for (MapLayer layer : layers.values()) {
            if (layer instanceof GenericMarkerMapLayer
                    && ((GenericMarkerMapLayer) layer).onInfoWindowClick(mapFragment, marker)) {
                return true;
            }
        }
        return false;
    }

    public View getMarkerInfoWindow(Marker marker) {
        for (MapLayer layer : layers.values()) {
            if (layer instanceof GenericMarkerMapLayer) {
                View window = ((GenericMarkerMapLayer) layer).getMarkerInfoWindow(marker);
                if (window != null) {
                    return window;
                }
            }
        }
        // No marker layer built a window for this marker.
        return null;
    }

    public void onMapClick(IMapFragment mapFragment, LatLng latLng) {
        // Every layer is told, not only the marker layers, and no layer can stop the others from
        // being told.
        for (MapLayer layer : layers.values()) {
            layer.onMapClick(mapFragment, latLng);
        }
    }

    /**
     * The layer picker's sections: a section's layout and the ids of its layers.
     */
    public Map<Integer, int[]> getLayerConfigs() {
        return layerConfigs;
    }

    public boolean layerEnabled(int layerId) {
        // The id must be registered; an unknown id gives a null layer here.
        return layers.get(layerId).isEnabled();
    }

    /**
     * The choice is kept; a layer turned on searches where the map last searched, one turned off
     * leaves the map.
     */
    public void toggleLayer(int layerId, boolean enabled, IMapFragment mapFragment) {
        MapLayer layer = layers.get(layerId);
        layer.enable(enabled);
        // apply writes in the background under the key initiallyEnabled reads, so the choice holds
        // the next time the manager is built.
        preferences.edit().putBoolean(ResourceUtils.getKeyForLayerId(layerId), enabled).apply();
        if (!enabled) {
            layer.clear();
        } else if (lastSettings != null) {
            layer.startSearch(lastSettings);
        }
    }

    public int layerLabelRes(int layerId) {
        // Label and icon resource ids for the picker entry, as the layer provides them.
        return layers.get(layerId).getLayerLabelRes();
    }

    public int layerIcon(int layerId) {
        return layers.get(layerId).getLayerIconRes();
    }
}
