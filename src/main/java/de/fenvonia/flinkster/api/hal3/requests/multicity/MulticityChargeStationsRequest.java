package de.fenvonia.flinkster.api.hal3.requests.multicity;

import com.google.android.gms.maps.model.LatLng;

/**
 * Asks the Multicity backend for the charging stations near a location (GET .../charge); each value is
 * {"name":"...","address":"...","spots":4,"freeSpots":2}, read by GetMulticityChargeStationsResponse.
 */
public class MulticityChargeStationsRequest extends MulticityStationsRequest {

	/**
	 * Builds {base}/charge?lat=...&lon=... for the given location.
	 */
	public MulticityChargeStationsRequest(GetMulticityChargeStationsRequest request, LatLng searchLocation) {
		super(request, searchLocation, "/charge");
	}
}
