/*
 * Shows Multicity registration offices near the search location as markers. The data follows one
 * path: doSearch calls searchRegistrationOffices, which sends a request through hal3Client with a
 * receiver created here. That receiver unregisters itself on its first broadcast and then hands
 * the stations to handleSearchResults, or the error to reportError. Markers use the layer's
 * registration drawable, and each marker state builds its info window through
 * InfoWindowBuilderMCReg.
 */
package de.fenvonia.flinkster.map.multicity.layer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.ISearchSettings;
import de.fenvonia.flinkster.api.hal3.model.multicity.reg.RegStation;
import de.fenvonia.flinkster.api.hal3.requests.multicity.GetMulticityRegStationsRequest;
import de.fenvonia.flinkster.api.hal3.requests.multicity.MulticityRegStationsRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetMulticityRegStationsResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.map.generic.CancelableResponseReceiver;
import de.fenvonia.flinkster.map.generic.GenericMarkerMapLayer;
import de.fenvonia.flinkster.map.generic.ICancelable;
import de.fenvonia.flinkster.map.generic.MarkerStateEntry;
import de.fenvonia.flinkster.map.multicity.element.InfoWindowBuilderMCReg;
import de.fenvonia.flinkster.map.multicity.element.MapElementMCReg;
import de.fenvonia.flinkster.map.multicity.element.MarkerStateMCReg;
import de.fenvonia.multicity.R;

import java.util.List;

public class MCRegLayer extends GenericMarkerMapLayer<RegStation, MapElementMCReg> {

    public MCRegLayer(Context context, int layerId, boolean layerEnabled) {
        super(context, layerId, layerEnabled);
    }

    @Override
    public int getLayerIconRes() {
        // This drawable serves both as the layer icon and, through markerOptions, as every
        // marker's icon.
        return R.drawable.marker_registration;
    }

    @Override
    public int getLayerLabelRes() {
        return R.string.layer_multicity_reg_label;
    }

    @Override
    public ICancelable doSearch(final ISearchSettings settings) {
        // The search always goes to the network; this layer keeps no cache of stations.
        return searchRegistrationOffices(settings);
    }

    @Override
    protected String getAnalyticName() {
        return "map-poi";
    }

    @Override
    protected MapElementMCReg createMapElement(RegStation data, Marker marker) {
        return new MapElementMCReg(data, marker, getId());
    }

    @Override
    protected MarkerStateEntry<MapElementMCReg> getEntryMarkerState(MapElementMCReg element) {
        // Each marker state gets its own builder that inflates from the layer's context.
        return new MarkerStateMCReg(element, new InfoWindowBuilderMCReg(LayoutInflater.from(context)));
    }

    private ICancelable searchRegistrationOffices(final ISearchSettings settings) {
        Account account = accountManager.getCurrent();
        CancelableResponseReceiver responseReceiver = createReceiver();
        // The station request is combined with settings.searchLocation() before it is sent, so the
        // search location decides which offices are requested.
        MulticityRegStationsRequest request = new MulticityRegStationsRequest(new GetMulticityRegStationsRequest(), settings.searchLocation());
        hal3Client.getMulticityRegStations(request, responseReceiver, account);
        // Returning the receiver lets the caller stop listening, through cancel, if the search is
        // abandoned.
        return responseReceiver;
    }

    @Override
    protected MarkerOptions markerOptions(RegStation regStation) {
        // The marker title is the station's name, and the position comes directly from getGeoPos.
        return new MarkerOptions().position(regStation.getGeoPos()).title(regStation.getValue().getName())
                .icon(BitmapDescriptorFactory.fromResource(getLayerIconRes()));
    }

    private CancelableResponseReceiver createReceiver() {
        return new CancelableResponseReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering before reading the result ensures the receiver reacts to at most
                // one broadcast.
                cancel(context);
                boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
                // A missing "REQUEST_SUCCEEDED" extra defaults to false and so takes the error
                // branch.
                if (success) {
                    GetMulticityRegStationsResponse response = (GetMulticityRegStationsResponse) intent.getSerializableExtra("RESULT");
                    List<RegStation> stations = response.getStations();
                    // Every station in the response is passed on without filtering.
                    handleSearchResults(stations);
                } else {
                    HAL3Error error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
                    // On failure the HAL3Error from "RESULT_ERROR" is reported and no markers are
                    // passed on.
                    reportError(error);
                }
            }

            @Override
            public void cancel(Context context) {
                // The receiver is removed from LocalBroadcastManager, the same mechanism used by
                // the onReceive path.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        };
    }

}
