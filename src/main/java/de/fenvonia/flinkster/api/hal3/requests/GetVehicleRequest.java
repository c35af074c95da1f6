/*
 * Fetches one vehicle through "Api.getVehicle", identified either by an explicit vehicle UID
 * string or by a Vehicle object. generateRequest picks the identifier and writes it inside a
 * one-element array.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.responses.GetVehicleResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetVehicleRequest extends HAL3RequestObject {

	private Vehicle vehicle;
	private String vehicleUID;

	public GetVehicleRequest(Vehicle vehicle) {
		super();
		this.vehicle = vehicle;
	}

	public GetVehicleRequest(String vehicleUID) {
		super();
		this.vehicleUID = vehicleUID;
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws JsonGenerationException, IOException {

		// An explicit UID takes precedence. Otherwise the vehicle's own UID is used, and a vehicle
		// without one is looked up by its pool UID under "vehiclePoolUID".
		if (this.vehicleUID != null) {
			jsonWriter.writeArrayFieldStart("vehicleUID");
			jsonWriter.writeString(this.vehicleUID);
		} else if (this.vehicle.getVehicleUID() == null) {
			jsonWriter.writeArrayFieldStart("vehiclePoolUID");
			jsonWriter.writeString(this.vehicle.getPoolUID());
		} else {
			jsonWriter.writeArrayFieldStart("vehicleUID");
			jsonWriter.writeString(this.vehicle.getVehicleUID());
		}

		// Closes whichever array the branch above opened.
		jsonWriter.writeEndArray();
	}

	@Override
	public String getFunctionName() {
		return "Api.getVehicle";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetVehicleResponse();
	}
}
