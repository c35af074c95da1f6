package de.fenvonia.flinkster.api.hal3.requests.multicity;

import com.google.android.gms.maps.model.LatLng;

/**
 * Asks the Multicity backend for the registration offices near a location (GET .../reg); each value is
 * {"name":"..."}, read by GetMulticityRegStationsResponse.
 */
public class MulticityRegStationsRequest extends MulticityStationsRequest {

	public MulticityRegStationsRequest(GetMulticityRegStationsRequest request, LatLng searchLocation) {
		// Builds {base}/reg?lat=...&lon=... for the given location.
		super(request, searchLocation, "/reg");
	}
}
