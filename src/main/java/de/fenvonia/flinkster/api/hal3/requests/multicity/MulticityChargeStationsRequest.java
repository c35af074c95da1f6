package de.fenvonia.flinkster.api.hal3.requests.multicity;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.okhttp.Request;

import de.fenvonia.flinkster.api.hal3.AsyncRequest;

/**
 * Sends a GetMulticityChargeStationsRequest to the Multicity backend:
 * GET {hal_api_3_url_multicity}/charge?lat={latitude}&amp;lon={longitude}, no body. The result is a
 * JSON array of charging stations,
 * [{"location":{"type":"Point","coordinates":[lng,lat]},"value":{"name":"...","address":"...","spots":4,"freeSpots":2}}, ...],
 * read by GetMulticityChargeStationsResponse.
 */
public class MulticityChargeStationsRequest extends AsyncRequest {

	private LatLng searchLocation;

	public MulticityChargeStationsRequest(GetMulticityChargeStationsRequest request, LatLng searchLocation) {
		super(request);
		this.searchLocation = searchLocation;
	}

	@Override
	public Request getRequest() {
		return MulticityProposalsRequest.locationRequest(getBaseURL(), searchLocation);
	}

	@Override
	public String getBaseURL() {
		return MulticityProposalsRequest.multicityUrl("/charge");
	}
}
