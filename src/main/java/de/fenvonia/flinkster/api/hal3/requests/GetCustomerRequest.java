/*
 * Builds the Api.getCustomer request, which writes no parameters of its own. The reply is read by
 * a new GetCustomerResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.GetCustomerResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetCustomerRequest extends HAL3RequestObject {
	public GetCustomerRequest() {
	}

	/**
	 * This request writes no fields into the request body.
	 */
	@Override
	protected void generateRequest(JsonGenerator jsonWriter)
			throws IOException {
	}

	@Override
	public String getFunctionName() {
		return "Api.getCustomer";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetCustomerResponse();
	}
}
