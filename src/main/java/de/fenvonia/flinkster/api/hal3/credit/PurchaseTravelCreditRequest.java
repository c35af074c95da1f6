/*
 * Request for the Api.purchaseTravelCredit function. Its only parameter is the UID of a travel
 * credit submission, written as one JSON string field, and its reply is parsed into a
 * SimpleResponse.
 */
package de.fenvonia.flinkster.api.hal3.credit;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.model.SimpleResponse;
import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class PurchaseTravelCreditRequest extends HAL3RequestObject {

	private final String submissionUID;
	
	/**
	 *
	 * @param submissionUID UID from TravelCreditSubmission
	 */
	public PurchaseTravelCreditRequest(final String submissionUID) {
		this.submissionUID = submissionUID;
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws IOException {
		// A null UID is written as a JSON null rather than being left out.
		jsonWriter.writeStringField("travelCreditSubmissionUID", submissionUID);
		
	}

	@Override
	public String getFunctionName() {
		return "Api.purchaseTravelCredit";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new SimpleResponse();
	}
}
