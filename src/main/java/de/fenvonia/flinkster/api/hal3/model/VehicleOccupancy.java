/*
 * Represents one occupied period of a vehicle, with begin, end and an occupancy kind, parsed from
 * a JSON array of objects. parseOccupancyList builds one object per array element, and
 * parseOccupancyObject fills its fields, converting begin and end through readDate.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fahrzeugbelegung
 *
 */
public class VehicleOccupancy extends HAL3ModelObject{

	private Calendar begin;
	private Calendar end;
	private String kind;

	public Calendar getBegin() {
		return begin;
	}

	public Calendar getEnd() {
		return end;
	}

	public static ArrayList<VehicleOccupancy> parseOccupancyList(
			JsonParser parser) throws IOException {
		// The parser must stand just before the array. Each loop step moves onto an element's
		// START_OBJECT, an empty array returns an empty list, and any other first token throws.
		JsonToken current = parser.nextToken();
		if (current != JsonToken.START_ARRAY) {
			throw new JsonParseException("Expected array start",
					parser.getCurrentLocation());
		}

		ArrayList<VehicleOccupancy> list = new ArrayList<VehicleOccupancy>(10);
		current = parser.nextToken();
		while (current != JsonToken.END_ARRAY) {
			VehicleOccupancy occupancy = new VehicleOccupancy();
			occupancy.parseOccupancyObject(parser);
			list.add(occupancy);
			current = parser.nextToken();
		}

		return list;
	}

	public void parseOccupancyObject(JsonParser parser)
			throws JsonParseException, IOException {
		// The parser must already be on START_OBJECT. Other fields are skipped, and begin or end
		// stay null when the object lacks them.
		JsonToken current = parser.nextToken();
		while (current != JsonToken.END_OBJECT) {
			String name = parser.getCurrentName();
			if (isField("begin", name)) {
				begin = readDate(parser);
			} else if (isField("end", name)) {
				end = readDate(parser);
			} else if (isField("occupancyKind", name)) {
				kind = readString(parser);
			} else {
				skip(parser);
			}
			current = parser.nextToken();
		}
	}
}
