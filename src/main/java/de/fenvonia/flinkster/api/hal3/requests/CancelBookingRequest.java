/*
 * Builds the Api.cancelReservation request for one booking, sending its UID and asking for a
 * confirmation email. The reply is read by a new CancelBookingResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.responses.CancelBookingResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class CancelBookingRequest extends HAL3RequestObject {
	private Booking booking;

	public CancelBookingRequest(Booking booking) {
		this.booking = booking;
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter)
			throws JsonGenerationException, IOException {
		// Cancelling asks for an email, while ChangeBookingRequest sends this same flag as false.
		jsonWriter.writeBooleanField("sendConfirmationEmail", true);
		// The booking's UID is read when the request is generated, so the booking must not be null
		// at that point.
		jsonWriter.writeStringField("bookingUID", booking.getUid());
	}

	@Override
	public String getFunctionName() {
		return "Api.cancelReservation";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new CancelBookingResponse();
	}

}
