package de.fenvonia.flinkster.api.hal3.requests.multicity;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;
import de.fenvonia.flinkster.api.hal3.responses.GetMulticityRegStationsResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

/**
 * Multicity registration offices around a location. Not a HAL3 function: it is sent by
 * MulticityRegStationsRequest as a GET with the location in the query, so there is no function
 * name and no body.
 */
public class GetMulticityRegStationsRequest extends HAL3RequestObject {

	@Override
	public String getFunctionName() {
		// There is no function name because MulticityRegStationsRequest builds its own GET.
		return null;
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws IOException {
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		// A fresh response for every call.
		return new GetMulticityRegStationsResponse();
	}
}
