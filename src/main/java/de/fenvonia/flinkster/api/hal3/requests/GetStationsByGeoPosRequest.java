/*
 * Lists the stations inside a map rectangle through "Api.listStationsByGeoPos". The bounds passed
 * to the constructor are written as a "boundingBox" object with two corner points, and each corner
 * has a "lat" and a "lon" field.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.google.android.gms.maps.model.LatLngBounds;

import de.fenvonia.flinkster.api.hal3.responses.GetStationsByGeoPosResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetStationsByGeoPosRequest extends HAL3RequestObject {
	LatLngBounds bounds;

	public GetStationsByGeoPosRequest(LatLngBounds bounds) {
		this.bounds = bounds;
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter)
			throws JsonGenerationException, IOException {

		// The braces mirror the JSON nesting. Each writeObjectFieldStart must be matched by a
		// writeEndObject, or the generator is left in the wrong nesting level.
		jsonWriter.writeObjectFieldStart("boundingBox");
		{
			// geoPosWS takes the southwest corner of the LatLngBounds, and geoPosEN below takes
			// the northeast corner.
			jsonWriter.writeObjectFieldStart("geoPosWS");
			{
				jsonWriter.writeNumberField("lat", bounds.southwest.latitude);
				jsonWriter.writeNumberField("lon", bounds.southwest.longitude);
			}
			jsonWriter.writeEndObject();

			jsonWriter.writeObjectFieldStart("geoPosEN");
			{
				jsonWriter.writeNumberField("lat", bounds.northeast.latitude);
				jsonWriter.writeNumberField("lon", bounds.northeast.longitude);
			}
			jsonWriter.writeEndObject();
		}
		jsonWriter.writeEndObject();
	}

	@Override
	public String getFunctionName() {
		return "Api.listStationsByGeoPos";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetStationsByGeoPosResponse();
	}
}
