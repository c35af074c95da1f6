/*
 * Reads vehicle equipment items, each with a uid, a short name and a long name, from a JSON array.
 * parseEquipmentList walks the array and builds one item per element through parseEquipmentObject.
 * getShort and getLong return the values of the "short" and "long" fields.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Fahrzeug Ausstattung
 */
public class VehicleEquipment extends HAL3ModelObject{

	private String uid;
	private String shortName;
	private String longName;

	/** Kuerzel verwenden */
	public String getShort() {
		return shortName;
	}

	public String getLong() {
		return longName;
	}


	public static ArrayList<VehicleEquipment> parseEquipmentList(JsonParser parser) throws IOException {
		// The parser must sit just before the array. An empty array returns an empty list, and any
		// other first token throws.
		JsonToken current = parser.nextToken();
		if (current != JsonToken.START_ARRAY) {
			throw new JsonParseException("Expected array start", parser.getCurrentLocation());
		}

		ArrayList<VehicleEquipment> list = new ArrayList<VehicleEquipment>(10);
		current = parser.nextToken();
		while (current != JsonToken.END_ARRAY) {
			VehicleEquipment e = new VehicleEquipment();
			e.parseEquipmentObject(parser);
			list.add(e);
			current = parser.nextToken();
		}

		return list;
	}


	public void parseEquipmentObject(JsonParser parser) throws JsonParseException, IOException {
		checkStartObject(parser);

		// Fields other than uid, short and long are skipped until the object's END_OBJECT is
		// reached.
		JsonToken current = parser.nextToken();
		while (current != JsonToken.END_OBJECT) {
			String name = parser.getCurrentName();
			if (isField("uid", name)) {
				uid = readString(parser);
			} else if (isField("short", name)) {
				shortName = readString(parser);
			} else if (isField("long", name)) {
				longName = readString(parser);
			} else {

				skip(parser);
			}
			current = parser.nextToken();
		}
	}
}
