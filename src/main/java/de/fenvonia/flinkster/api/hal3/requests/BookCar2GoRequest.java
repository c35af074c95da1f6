/*
 * Builds the Api.bookVehicle request for an open-ended, instant-access booking of the rental
 * object named by rentalId, then appends the prefill data. The reply is read by a new
 * BookCar2GoResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.BookCar2GoResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class BookCar2GoRequest extends HAL3RequestObject {
	/**
	 * These fields are protected so that BookMulticityRequest can write the same values under
	 * other keys.
	 */
	protected String rentalId;
	protected PrefillBooking prefillBooking;

	public BookCar2GoRequest(String rentalId, PrefillBooking prefillBooking) {
		this.rentalId = rentalId;
		this.prefillBooking = prefillBooking;
	}

	/**
	 * Kept as its own step so that subclasses can write their own fields first and then reuse the
	 * prefill output.
	 */
	protected void generatePrefill(JsonGenerator jsonWriter)
			throws JsonGenerationException, IOException {
		prefillBooking.generate(jsonWriter);
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws IOException {
		// All four flags are fixed constants here, unlike BookVehicleRequest, which takes openEnd
		// and instantAccess from search settings.
		jsonWriter.writeBooleanField("frame", false);
		jsonWriter.writeBooleanField("dutyTrip", false);
		jsonWriter.writeBooleanField("openEnd", true);
		jsonWriter.writeBooleanField("instantAccess", true);
		jsonWriter.writeStringField("rentalObjectID", rentalId);
		generatePrefill(jsonWriter);
	}

	@Override
	public String getFunctionName() {
		return "Api.bookVehicle";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new BookCar2GoResponse();
	}
}
