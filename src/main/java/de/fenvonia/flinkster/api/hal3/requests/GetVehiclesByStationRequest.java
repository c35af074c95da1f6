/*
 * Lists the vehicles at one station through "Api.listVehiclesByStation", sending the station UID
 * as a JSON number.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.GetVehiclesByStationResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetVehiclesByStationRequest extends HAL3RequestObject {
	public String stationUID;

	public GetVehiclesByStationRequest(String stationUID) {
		this.stationUID = stationUID;
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws JsonGenerationException, IOException {
		// The conversion happens at serialization time. A non-numeric UID therefore fails with
		// NumberFormatException only when the request is generated; "17", for example, is written
		// as 17.
		jsonWriter.writeNumberField("stationUID", Integer.valueOf(stationUID));
	}

	@Override
	public String getFunctionName() {
		return "Api.listVehiclesByStation";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetVehiclesByStationResponse();
	}
}
