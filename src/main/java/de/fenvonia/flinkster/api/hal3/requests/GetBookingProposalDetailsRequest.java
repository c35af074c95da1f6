/*
 * Builds the Api.getBookingProposalDetails request, which carries only a rentalObjectID. The reply
 * is read by a new GetBookingProposalDetailsResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.GetBookingProposalDetailsResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetBookingProposalDetailsRequest extends HAL3RequestObject {
	private String rentalObjectID;

	public GetBookingProposalDetailsRequest(String rentalObjectID) {
		this.rentalObjectID = rentalObjectID;
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetBookingProposalDetailsResponse();
	}

	@Override
	public String getFunctionName() {
		return "Api.getBookingProposalDetails";
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws IOException {
		// This is the only field sent, and the ID is written as a string exactly as given.
		jsonWriter.writeStringField("rentalObjectID", rentalObjectID);
	}
}
