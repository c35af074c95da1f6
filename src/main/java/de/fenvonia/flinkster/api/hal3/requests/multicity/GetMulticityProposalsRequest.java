package de.fenvonia.flinkster.api.hal3.requests.multicity;

import com.fasterxml.jackson.core.JsonGenerator;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;
import de.fenvonia.flinkster.api.hal3.responses.GetMulticityProposalsResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

/**
 * Free-floating Multicity vehicles around a search location. Not a HAL3 function: it is sent by
 * MulticityProposalsRequest as a GET with the location in the query, so there is no function name
 * and no body.
 */
public class GetMulticityProposalsRequest extends HAL3RequestObject {

	/**
	 * Used twice: for the lat/lon query of the GET and by the response to measure distances.
	 */
	private LatLng searchLocation;

	public GetMulticityProposalsRequest(LatLng searchLocation) {
		this.searchLocation = searchLocation;
	}

	public LatLng getSearchLocation() {
		return searchLocation;
	}

	@Override
	public String getFunctionName() {
		// There is no function name because MulticityProposalsRequest builds its own GET.
		return null;
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws IOException {
	}

	/**
	 * The response measures every proposal's distance from the search location.
	 */
	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetMulticityProposalsResponse(searchLocation);
	}
}
