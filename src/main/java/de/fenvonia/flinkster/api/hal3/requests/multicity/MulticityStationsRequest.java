package de.fenvonia.flinkster.api.hal3.requests.multicity;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.okhttp.Request;

import de.fenvonia.flinkster.api.hal3.AsyncRequest;
import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;

/**
 * Sends a Multicity station request to the Multicity backend:
 * GET {hal_api_3_url_multicity}{path}?lat={latitude}&amp;lon={longitude}, no body. The result is a
 * JSON array of stations, [{"location":{"type":"Point","coordinates":[lng,lat]},"value":{...}}, ...].
 */
abstract class MulticityStationsRequest extends AsyncRequest {

	/**
	 * Kept here because the wrapped station requests do not carry the location themselves.
	 */
	private final LatLng searchLocation;
	private final String path;

	MulticityStationsRequest(HAL3RequestObject request, LatLng searchLocation, String path) {
		super(request);
		this.searchLocation = searchLocation;
		this.path = path;
	}

	@Override
	public Request getRequest() {
		// Reuses the proposals helpers, so all Multicity GETs share the base address, query form
		// and User-Agent.
		return MulticityProposalsRequest.locationRequest(getBaseURL(), searchLocation);
	}

	@Override
	public String getBaseURL() {
		return MulticityProposalsRequest.multicityUrl(path);
	}
}
