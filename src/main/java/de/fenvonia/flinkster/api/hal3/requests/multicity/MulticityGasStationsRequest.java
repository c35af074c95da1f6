package de.fenvonia.flinkster.api.hal3.requests.multicity;

import com.google.android.gms.maps.model.LatLng;

/**
 * Asks the Multicity backend for the gas stations near a location (GET .../gas); each value is
 * {"name":"..."}, read by GetMulticityGasStationsResponse.
 */
public class MulticityGasStationsRequest extends MulticityStationsRequest {

	public MulticityGasStationsRequest(GetMulticityGasStationsRequest request, LatLng searchLocation) {
		// Builds {base}/gas?lat=...&lon=... for the given location.
		super(request, searchLocation, "/gas");
	}
}
