/*
 * Shows one zone polygon for the layer. doSearch starts the subclass's ZoneAsyncTask only while no
 * polygon is drawn. The task's coordinates are posted as a PolygonAvailableEvent with the layer
 * id, and updatePolygon turns coordinates into the polygon, replacing any earlier one. clear
 * cancels the receiver and removes the polygon, so the next search loads the zone again.
 */
package de.fenvonia.flinkster.map.generic;

import android.content.Context;

import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import de.fenvonia.flinkster.api.hal3.model.FLatLng;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.ISearchSettings;
import de.fenvonia.flinkster.map.PolygonOptionsBuilder;
import de.fenvonia.flinkster.map.event.PolygonAvailableEvent;
import de.fenvonia.flinkster.map.multicity.ZoneAsyncTask;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Map layer that displays a single zone polygon.
 */
public abstract class GenericZoneMapLayer extends MapLayer {
    protected Polygon polygon;

    public GenericZoneMapLayer(Context context, int id, boolean enabled) {
        super(context, id, enabled);
    }

    public synchronized void updatePolygon(IMapFragment mapFragment, List<FLatLng> polygonCoordinates) {
        // Colors come from the subclass's resource ids and are resolved on each call.
        PolygonOptions options = new PolygonOptionsBuilder().build(
                polygonCoordinates.iterator(), context.getResources().getColor(areaStrokeColor()), context.getResources().getColor(includedFillColor()));

        // Replacing the old polygon keeps at most one polygon of this layer on the map.
        if (polygon != null) {
            polygon.remove();
        }
        polygon = mapFragment.addPolygon(options);
        reportFinish();
    }

    private void handleSearchResults(ArrayList<FLatLng> polygonCoordinates) {
        EventBus.getDefault().post(new PolygonAvailableEvent(polygonCoordinates, getId()));
    }

    @Override
    public synchronized ICancelable doSearch(ISearchSettings finalSettings) {
        ICancelable cancelable = null;
        // the zone is loaded only once
        if (polygon == null) {

            ZoneAsyncTask loaderThread = createSearchTask();

            loaderThread.setListener(createZoneLoadedListener());
            // The task itself is returned as the handle for cancelling.
            loaderThread.executeParallel();
            cancelable = loaderThread;
        } else {
            // Nothing to load, so the search ends at once and null is returned.
            reportFinish();
        }
        return cancelable;
    }

    @Override
    public synchronized void clear() {
        cancelReceiver();
        if (polygon != null) {
            polygon.remove();
            polygon = null;
        }
    }

    private ZoneAsyncTask.OnZoneLoadedListener createZoneLoadedListener() {
        return new ZoneAsyncTask.OnZoneLoadedListener() {
            @Override
            public void onSuccess(ArrayList<FLatLng> kmlPolygon) {
                handleSearchResults(kmlPolygon);
            }

            @Override
            public void onError(Exception exception) {
                // Task errors are wrapped in a HAL3Error that holds only the exception's localized
                // message.
                HAL3Error error = new HAL3Error(exception.getLocalizedMessage());
                reportError(error);
            }
        };
    }

    protected abstract int areaStrokeColor();

    protected abstract ZoneAsyncTask createSearchTask();

    protected abstract int includedFillColor();
}
