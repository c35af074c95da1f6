/*
 * Reads a station access JSON object, keeping its locationNote, publicTransportation, access and
 * parking texts and skipping any other field. Station.parseStationObject creates it when it meets
 * an "access" field, and then calls parse with the parser positioned on that field.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

/**
 * Station access information.
 * 
 */
public class StationAccess extends HAL3ModelObject implements Serializable {

	private String locationNote;
	private String publicTransportation;
	private String access;
	private String parking;

	public String locationNote() {
		return locationNote;
	}

	public String publicTransportation() {
		return publicTransportation;
	}

	public String parking() {
		return parking;
	}

	@Override
	public void parse(JsonParser parser) throws JsonParseException, IOException {

		checkStartObject(parser);

		JsonToken token = parser.nextToken();

		// The loop stops at this object's own END_OBJECT because skip consumes every nested value
		// of an unknown field; readStringOrNull allows a field to be absent or null.
		while (token != JsonToken.END_OBJECT) {
			String fieldname = parser.getCurrentName();
			if (isField("locationNote", fieldname)) {
				locationNote = readStringOrNull(parser);
			} else if (isField("publicTransportation", fieldname)) {
				publicTransportation = readStringOrNull(parser);
			} else if (isField("access", fieldname)) {
				access = readStringOrNull(parser);
			} else if (isField("parking", fieldname)) {
				parking = readStringOrNull(parser);
			}
			// skip trash
			else {
				skip(parser);
			}
			token = parser.nextToken();
		}
	}
}
