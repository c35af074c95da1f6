/*
 * Provides the gas-station map layer. A search asks the HAL3 client for gas stations around the
 * search location and waits for the answer on a one-shot local broadcast receiver, which is also
 * the handle used to cancel the search. Successful results go to handleSearchResults in the base
 * class, and failures go to reportError. Each station becomes a marker with the gas icon, a
 * MapElementFlinksterGas, and an entry state that builds its info window.
 */
package de.fenvonia.flinkster.map.flinkster.layer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.fenvonia.flinkster.api.hal3.mobility.model.GasStation;
import de.fenvonia.flinkster.api.hal3.mobility.request.GetGasStationsRequest;
import de.fenvonia.flinkster.api.hal3.mobility.response.GasStationResponse;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.ISearchSettings;
import de.fenvonia.flinkster.map.flinkster.element.InfoWindowBuilderFlinksterGas;
import de.fenvonia.flinkster.map.flinkster.element.MapElementFlinksterGas;
import de.fenvonia.flinkster.map.flinkster.element.MarkerStateFlinskterGas;
import de.fenvonia.flinkster.map.generic.CancelableResponseReceiver;
import de.fenvonia.flinkster.map.generic.GenericMarkerMapLayer;
import de.fenvonia.flinkster.map.generic.ICancelable;
import de.fenvonia.flinkster.map.generic.MarkerStateEntry;
import de.fenvonia.multicity.R;

public class FlinksterGasMapLayer extends GenericMarkerMapLayer<GasStation, MapElementFlinksterGas> {
    public FlinksterGasMapLayer(Context context, int id, boolean enabled) {
        super(context, id, enabled);
    }

    @Override
    protected MarkerOptions markerOptions(GasStation station) {
        MarkerOptions options = new MarkerOptions().position(station.getGeoPos()).title(station.getName());

        // Same drawable as getLayerIconRes, so the markers and the layer toggle show one icon.
        options.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.marker_gas));
        return options;
    }

    @Override
    public ICancelable doSearch(ISearchSettings settings) {
        // The receiver is returned as the search's ICancelable, so a caller can unregister it
        // before an answer arrives.
        CancelableResponseReceiver receiver = createSearchReceiver();
        GetGasStationsRequest request = new GetGasStationsRequest(settings.searchLocation(), 2000);
        hal3Client.getGasStations(request, receiver);
        return receiver;
    }

    @Override
    protected MapElementFlinksterGas createMapElement(GasStation entity, Marker marker) {
        return new MapElementFlinksterGas(entity, marker, getId());
    }

    @Override
    protected MarkerStateEntry<MapElementFlinksterGas> getEntryMarkerState(MapElementFlinksterGas mapElement) {
        // A new info window builder is made for each element, inflating with the layer's context.
        return new MarkerStateFlinskterGas(mapElement, new InfoWindowBuilderFlinksterGas(LayoutInflater.from(context)));
    }

    @Override
    protected String getAnalyticName() {
        // Sent as the analytics screen name whenever one of this layer's info windows opens.
        return "map-poi";
    }

    @Override
    public int getLayerIconRes() {
        return R.drawable.marker_gas;
    }

    @Override
    public int getLayerLabelRes() {
        return R.string.layer_flinkster_gas_label;
    }

    private CancelableResponseReceiver createSearchReceiver() {
        return new CancelableResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering first makes the receiver handle a single answer; later broadcasts
                // no longer reach it.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                // A missing flag reads as false, so such a broadcast is handled as a failure.
                boolean ok = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
                if (ok) {
                    // On success the RESULT extra holds the serialized GasStationResponse, whose
                    // stations are compared against the markers already shown.
                    GasStationResponse response = (GasStationResponse) intent.getSerializableExtra("RESULT");
                    handleSearchResults(response.getStations());
                } else {
                    HAL3Error error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
                    reportError(error);
                }
            }

            @Override
            public void cancel(Context context) {
                // Cancel only unregisters the receiver; the request already handed to the HAL3
                // client is not stopped here.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        };
    }
}
