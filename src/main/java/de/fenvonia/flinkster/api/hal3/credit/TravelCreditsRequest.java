/*
 * Request for the Api.listTravelCredits function. It takes no parameters, so generateRequest
 * writes no fields, and its reply is parsed into a TravelCreditsResponse.
 */
package de.fenvonia.flinkster.api.hal3.credit;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class TravelCreditsRequest extends HAL3RequestObject {

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new TravelCreditsResponse();
	}

	@Override
	public String getFunctionName() {
		return "Api.listTravelCredits";
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws IOException {	}
}
