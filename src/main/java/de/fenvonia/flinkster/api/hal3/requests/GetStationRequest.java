/*
 * Fetches a single station by UID through "Api.getStation"; the UID arrives as a string and is
 * sent as a JSON number.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.GetStationResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetStationRequest extends HAL3RequestObject {
	private int uid;

	public GetStationRequest(String uid) {
		// Parsing here means a non-numeric UID throws NumberFormatException at construction,
		// before any JSON is built; for example, "0042" becomes 42.
		this.uid = Integer.parseInt(uid);
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter)
			throws JsonGenerationException, IOException {
		jsonWriter.writeNumberField("stationUID", uid);
	}

	@Override
	public String getFunctionName() {
		return "Api.getStation";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetStationResponse();
	}
}
