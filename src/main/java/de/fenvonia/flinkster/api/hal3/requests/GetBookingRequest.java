/*
 * Builds the Api.getBooking request for one booking, sending its UID inside a one-element array.
 * The reply is read by a new GetBookingResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.GetBookingResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetBookingRequest extends HAL3RequestObject {
	private String uid;

	/**
	 * This constructor leaves uid null.
	 */
	public GetBookingRequest() {
	}

	public GetBookingRequest(String uid) {
		this.uid = uid;
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter)
			throws IOException {
		// A UID of "abc", for example, is sent as "bookingUID": ["abc"].
		jsonWriter.writeArrayFieldStart("bookingUID");
		jsonWriter.writeString(this.uid);
		jsonWriter.writeEndArray();
	}

	@Override
	public String getFunctionName() {
		return "Api.getBooking";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetBookingResponse();
	}
}
