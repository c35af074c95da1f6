/*
 * Lists cities through "Api.listCities", always sending "withFranchise" set to true as the only
 * body field.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.hal3.responses.ListCitiesResponse;

import java.io.IOException;

public class ListCitiesRequest extends HAL3RequestObject {

	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws IOException {
		jsonWriter.writeBooleanField("withFranchise", true);
	}

	@Override
	public String getFunctionName() {
		return "Api.listCities";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new ListCitiesResponse();
	}
}
