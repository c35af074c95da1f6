/*
 * Locks the vehicle of a booking through "Api.lockVehicle". The booking UID is sent as a number,
 * and the same UID string is passed into the LockVehicleResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.hal3.responses.LockVehicleResponse;

import java.io.IOException;

public class LockVehicleRequest extends HAL3RequestObject {
	private String bookingUID;

	public LockVehicleRequest(String bookingUID) {
		this.bookingUID = bookingUID;
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws JsonGenerationException, IOException {
		// Integer.valueOf throws NumberFormatException here for a non-numeric UID; "123", for
		// example, is written as 123.
		jsonWriter.writeNumberField("bookingUID", Integer.valueOf(bookingUID));
	}

	@Override
	public String getFunctionName() {
		return "Api.lockVehicle";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new LockVehicleResponse(bookingUID);
	}
}
