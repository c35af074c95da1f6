/*
 * Builds the Api.getBookingVehicleAccessInfo request from one booking's UID. The same UID is
 * passed to the GetBookVehicleAccessResponse it creates.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.responses.GetBookVehicleAccessResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetBookVehicleAccessRequest extends HAL3RequestObject {

	private Booking booking;

	public GetBookVehicleAccessRequest(Booking booking) {
		this.booking = booking;
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter)
			throws JsonGenerationException, IOException {
		jsonWriter.writeStringField("bookingUID", booking.getUid());
	}

	@Override
	public String getFunctionName() {
		return "Api.getBookingVehicleAccessInfo";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		// A new response is created on each call, and it is given the booking UID from the stored
		// booking.
		return new GetBookVehicleAccessResponse(booking.getUid());
	}

}
