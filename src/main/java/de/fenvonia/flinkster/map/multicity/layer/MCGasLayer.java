/*
 * Shows Multicity gas stations around the search location as markers. doSearch sends one request
 * through hal3Client. The returned receiver doubles as the cancel handle and passes the stations
 * to handleSearchResults, or the error to reportError. Each marker gets the same drawable as the
 * layer icon, and each marker state gets its own info window builder that inflates through the
 * layer's context.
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
import de.fenvonia.flinkster.api.hal3.model.multicity.gas.GasStation;
import de.fenvonia.flinkster.api.hal3.requests.multicity.GetMulticityGasStationsRequest;
import de.fenvonia.flinkster.api.hal3.requests.multicity.MulticityGasStationsRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetMulticityGasStationsResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.map.generic.CancelableResponseReceiver;
import de.fenvonia.flinkster.map.generic.GenericMarkerMapLayer;
import de.fenvonia.flinkster.map.generic.ICancelable;
import de.fenvonia.flinkster.map.generic.IMapLayer;
import de.fenvonia.flinkster.map.generic.MarkerStateEntry;
import de.fenvonia.flinkster.map.multicity.element.InfoWindowBuilderMCGas;
import de.fenvonia.flinkster.map.multicity.element.MapElementMCGas;
import de.fenvonia.flinkster.map.multicity.element.MarkerStateMCGas;
import de.fenvonia.multicity.R;

import java.util.List;

public class MCGasLayer extends GenericMarkerMapLayer<GasStation, MapElementMCGas> implements IMapLayer {

	public MCGasLayer(Context context, int layerId, boolean layerEnabled) {
		super(context, layerId, layerEnabled);
	}

	@Override
	public int getLayerIconRes() {
		return R.drawable.marker_multicity_gas;
	}

	@Override
	public int getLayerLabelRes() {
		return R.string.layer_multicity_gas_label;
	}

	@Override
	protected MapElementMCGas createMapElement(GasStation data, Marker marker) {
		return new MapElementMCGas(data, marker, getId());
	}

	@Override
	protected MarkerStateEntry<MapElementMCGas> getEntryMarkerState(MapElementMCGas element) {
		// A new InfoWindowBuilderMCGas is created for each element, all inflating through the
		// layer's context.
		return new MarkerStateMCGas(element, new InfoWindowBuilderMCGas(LayoutInflater.from(context)));
	}

	@Override
	protected String getAnalyticName() {
		return "map-poi";
	}

	@Override
	public ICancelable doSearch(ISearchSettings settings) {
		return searchGasStations(settings);
	}

	@Override
	protected MarkerOptions markerOptions(GasStation gasStation) {
		// The icon comes from getLayerIconRes, so the marker drawable always matches the icon
		// shown for the layer.
		return new MarkerOptions().position(gasStation.getGeoPos()).title(gasStation.getValue().getName())
				.icon(BitmapDescriptorFactory.fromResource(getLayerIconRes()));
	}

	private ICancelable searchGasStations(ISearchSettings settings) {
		Account account = accountManager.getCurrent();
		CancelableResponseReceiver responseReceiver = createReceiver();
		GetMulticityGasStationsRequest request = new GetMulticityGasStationsRequest();
		// The empty station request is wrapped together with settings.searchLocation(), so results
		// are tied to where the search was made.
		hal3Client.getMulticityGasStations(new MulticityGasStationsRequest(request, settings.searchLocation()), responseReceiver, account);
		// The receiver is returned as the ICancelable, and cancelling it unregisters the receiver
		// from local broadcasts.
		return responseReceiver;
	}

	private CancelableResponseReceiver createReceiver() {
		return new CancelableResponseReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Unregistering first limits the receiver to a single response.
				cancel(context);
				// The request outcome arrives as intent extras: a "REQUEST_SUCCEEDED" flag, then
				// "RESULT" on success or "RESULT_ERROR" on failure.
				boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
				if (success) {
					GetMulticityGasStationsResponse response = (GetMulticityGasStationsResponse) intent.getSerializableExtra("RESULT");
					List<GasStation> gasStations = response.getGasStations();
					// The station list from the response goes straight to the superclass without
					// any filtering.
					handleSearchResults(gasStations);
				} else {
					HAL3Error error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
					reportError(error);
				}
			}

			@Override
			public void cancel(Context context) {
				// LocalBroadcastManager is also used for unregistering, so this pairs with however
				// the client registered the receiver.
				LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
			}
		};
	}

}
