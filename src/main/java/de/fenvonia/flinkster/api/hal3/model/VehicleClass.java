/*
 * Holds a vehicle class with uid, name and example text, parsed one at a time from a nested class
 * object or as a list. parseClassList passes the caller's city UID into every element, because
 * parseClassObject never sets that field.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Fahrzeugklasse
 */
public class VehicleClass extends HAL3ModelObject {

	private String uid;
	private String name;
	// Achtung kann null sein
	private String examples;

	private String cityUid;

	public VehicleClass() {

	}

	public VehicleClass(String cityUid) {
		this.cityUid = cityUid;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public static ArrayList<VehicleClass> parseClassList(JsonParser parser,
			String cityUid) throws IOException {
		// Each loop step lands on an element's START_OBJECT, which parseClassObject reads up to
		// its END_OBJECT. An empty array gives an empty list, and any other first token throws.
		JsonToken current = parser.nextToken();
		if (current != JsonToken.START_ARRAY) {
			throw new JsonParseException("Expected array start",
					parser.getCurrentLocation());
		}

		ArrayList<VehicleClass> list = new ArrayList<VehicleClass>(10);
		current = parser.nextToken();
		while (current != JsonToken.END_ARRAY) {
			VehicleClass vehicleClass = new VehicleClass(cityUid);
			vehicleClass.parseClassObject(parser);
			list.add(vehicleClass);
			current = parser.nextToken();
		}

		return list;
	}

	public void parseClassObject(JsonParser parser) throws JsonParseException,
			IOException {
		// The parser must already stand on START_OBJECT. This method does not check that, which is
		// why Vehicle calls checkStartObject before calling it.
		JsonToken current = parser.nextToken();
		while (current != JsonToken.END_OBJECT) {
			String name = parser.getCurrentName();

			if (isField("uid", name)) {
				uid = readString(parser);
			} else if (isField("name", name)) {
				this.name = readString(parser);
			} else if (isField("examples", name)) {
				this.examples = readString(parser);
			} else {

				skip(parser);
			}
			current = parser.nextToken();
		}
	}

}
