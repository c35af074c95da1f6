package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.hal3.responses.UnlockVehicleResponse;

import java.io.IOException;

/**
 * Asks the backend to open the vehicle of a running booking; the counterpart of
 * LockVehicleRequest. The answer is {"successful":true|false}. A vehicle that requires a PIN is
 * opened only with the customer's PIN.
 */
public class UnlockVehicleRequest extends HAL3RequestObject {
	private int bookingUID;
	private String pin;

	/**
	 * Without a PIN the request carries no "pin" field at all.
	 */
	public UnlockVehicleRequest(int bookingUID) {
		this.bookingUID = bookingUID;
	}

	public UnlockVehicleRequest(int bookingUID, String pin) {
		this.bookingUID = bookingUID;
		this.pin = pin;
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws JsonGenerationException, IOException {
		// Sent as a JSON number, like the lock request.
		jsonWriter.writeNumberField("bookingUID", bookingUID);
		// A null PIN leaves the field out. Any other value is sent as given.
		if (pin != null) {
			jsonWriter.writeStringField("pin", pin);
		}
	}

	@Override
	public String getFunctionName() {
		return "Api.unlockVehicle";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		// The response gets the booking UID so its answer can be tied to this booking.
		return new UnlockVehicleResponse(bookingUID);
	}
}
