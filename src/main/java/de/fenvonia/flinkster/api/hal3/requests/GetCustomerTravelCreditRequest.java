/*
 * Builds the Api.getCustomerTravelCredit request, which writes no parameters of its own. Its reply
 * is read by a new CustomerTravelCreditResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.CustomerTravelCreditResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetCustomerTravelCreditRequest extends HAL3RequestObject {
	/**
	 * This request adds nothing to the request body.
	 */
	@Override
	protected void generateRequest(JsonGenerator jsonWriter)
			throws JsonGenerationException, IOException {
	}

	@Override
	public String getFunctionName() {
		return "Api.getCustomerTravelCredit";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new CustomerTravelCreditResponse();
	}
}
