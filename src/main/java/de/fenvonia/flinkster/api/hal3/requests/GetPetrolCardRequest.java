/*
 * Builds the "Api.getPetrolCardForBooking" call for one booking, writing its UID as a JSON number
 * and answering with a GetPetrolCardResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.GetPetrolCardResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetPetrolCardRequest extends HAL3RequestObject {
	private int bookingUid;

	public GetPetrolCardRequest(int bookingUID) {
		this.bookingUid = bookingUID;
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws IOException {
		// The separate name and value calls produce the same "bookingUID": number pair that
		// writeNumberField would.
		jsonWriter.writeFieldName("bookingUID");
		jsonWriter.writeNumber(bookingUid);
	}

	@Override
	public String getFunctionName() {
		return "Api.getPetrolCardForBooking";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetPetrolCardResponse();
	}
}
