/*
 * Map layer for Multicity charge stations. doSearch sends a charge stations request for the search
 * location through hal3Client with the current account, and a receiver made for that search takes
 * the answer. On success the station list goes to handleSearchResults. On failure the HAL3Error
 * from the intent goes to reportError. The same receiver is returned as the search's cancel
 * handle, and cancelling it unregisters it from the local broadcast manager.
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
import de.fenvonia.flinkster.api.hal3.model.multicity.charging.ChargeStation;
import de.fenvonia.flinkster.api.hal3.requests.multicity.GetMulticityChargeStationsRequest;
import de.fenvonia.flinkster.api.hal3.requests.multicity.MulticityChargeStationsRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetMulticityChargeStationsResponse;
import de.fenvonia.flinkster.map.generic.CancelableResponseReceiver;
import de.fenvonia.flinkster.map.generic.GenericMarkerMapLayer;
import de.fenvonia.flinkster.map.generic.ICancelable;
import de.fenvonia.flinkster.map.generic.MarkerStateEntry;
import de.fenvonia.flinkster.map.multicity.element.InfoWindowBuilderMCCharge;
import de.fenvonia.flinkster.map.multicity.element.MapElementMCCharge;
import de.fenvonia.flinkster.map.multicity.element.MarkerStateMCCharge;
import de.fenvonia.multicity.R;

/**
 * Map layer showing Multicity charging stations around the search location.
 */
public class MCChargeLayer extends GenericMarkerMapLayer<ChargeStation, MapElementMCCharge> {

    public MCChargeLayer(Context context, int layerId, boolean layerEnabled) {
        super(context, layerId, layerEnabled);
    }

    @Override
    public int getLayerIconRes() {
        return R.drawable.marker_charge;
    }

    @Override
    public int getLayerLabelRes() {
        return R.string.layer_multicity_charge_label;
    }

    @Override
    public ICancelable doSearch(ISearchSettings settings) {
        // A new receiver per search, so cancelling one search leaves the receiver of another
        // untouched.
        CancelableResponseReceiver responseReceiver = createReceiver();
        // The request wraps an empty charge stations request together with the search location.
        MulticityChargeStationsRequest request = new MulticityChargeStationsRequest(
                new GetMulticityChargeStationsRequest(), settings.searchLocation());
        hal3Client.getMulticityChargeStations(request, responseReceiver, accountManager.getCurrent());
        // The caller cancels through the same object that waits for the response.
        return responseReceiver;
    }

    @Override
    protected String getAnalyticName() {
        return "map-poi";
    }

    @Override
    protected MapElementMCCharge createMapElement(ChargeStation data, Marker marker) {
        return new MapElementMCCharge(data, marker, getId());
    }

    @Override
    protected MarkerStateEntry<MapElementMCCharge> getEntryMarkerState(MapElementMCCharge element) {
        return new MarkerStateMCCharge(element, new InfoWindowBuilderMCCharge(LayoutInflater.from(context)));
    }

    @Override
    protected MarkerOptions markerOptions(ChargeStation station) {
        // The marker sits at the station's position, is titled with its name and uses the
        // marker_charge icon.
        return new MarkerOptions().position(station.getGeoPos()).title(station.getValue().getName())
                .icon(BitmapDescriptorFactory.fromResource(getLayerIconRes()));
    }

    private CancelableResponseReceiver createReceiver() {
        return new CancelableResponseReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering before handling means each receiver acts on at most one broadcast,
                // success or failure.
                cancel(context);
                // A missing REQUEST_SUCCEEDED extra counts as failure.
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    GetMulticityChargeStationsResponse response =
                            (GetMulticityChargeStationsResponse) intent.getSerializableExtra("RESULT");
                    // RESULT is cast to the charge stations response, so any other type there
                    // throws a ClassCastException.
                    handleSearchResults(response.getChargeStations());
                } else {
                    reportError((HAL3Error) intent.getSerializableExtra("RESULT_ERROR"));
                }
            }

            @Override
            public void cancel(Context context) {
                // Cancelling only unregisters the receiver; after that no further broadcast
                // reaches it.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        };
    }
}
