package de.fenvonia.flinkster.api.hal3.requests.multicity;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.okhttp.Request;

import de.fenvonia.flinkster.api.hal3.AsyncRequest;

/**
 * Sends a GetMulticityRegStationsRequest to the Multicity backend:
 * GET {hal_api_3_url_multicity}/reg?lat={latitude}&amp;lon={longitude}, no body. The result is a
 * JSON array of registration offices,
 * [{"location":{"type":"Point","coordinates":[lng,lat]},"value":{"name":"..."}}, ...],
 * read by GetMulticityRegStationsResponse.
 */
public class MulticityRegStationsRequest extends AsyncRequest {

	private LatLng searchLocation;

	public MulticityRegStationsRequest(GetMulticityRegStationsRequest request, LatLng searchLocation) {
		super(request);
		this.searchLocation = searchLocation;
	}

	@Override
	public Request getRequest() {
		return MulticityProposalsRequest.locationRequest(getBaseURL(), searchLocation);
	}

	@Override
	public String getBaseURL() {
		return MulticityProposalsRequest.multicityUrl("/reg");
	}
}
