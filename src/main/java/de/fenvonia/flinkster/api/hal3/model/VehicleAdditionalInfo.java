/*
 * Holds extra vehicle attributes read from a JSON object: seats, doors and colour as plain
 * strings, plus fuel type and battery charge level. parse checks the object start itself, so
 * Vehicle calls it right after reading the field name.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * weitere Fahrzeugeigenschaften
 */
public class VehicleAdditionalInfo extends HAL3ModelObject{

	private String seats;
	private String doors;
	private String colour;
	/** Strom oder normaler Kraftstoff */
	private String fuelType;
	private int chargeLevel;

	public VehicleAdditionalInfo() {}


	/** Sitze */
	public String getSeats() {
		return seats;
	}

	/** Tueren */
	public String getDoors() {
		return doors;
	}

	/** Farbe */
	public String getColour() {
		return colour;
	}

	/**
	 * @return Strom oder normaler Kraftstoff
	 */
	public String getFuelType() {
		return fuelType;
	}

	public int getChargeLevel() {
		return chargeLevel;
	}

	public boolean isElectric() {
		// Fuel type "Strom" in any case, for example "strom", counts as electric; any other value,
		// or null, gives false.
		return fuelType != null && fuelType.equalsIgnoreCase("Strom");
	}


	@Override
	public void parse(JsonParser parser) throws JsonParseException, IOException {
		checkStartObject(parser);
		JsonToken current = parser.nextToken();
		while (current != JsonToken.END_OBJECT) {
			String name = parser.getCurrentName();
			if (isField("seats", name)) {
				seats = readString(parser);
			} else if (isField("doors",  name)) {
				doors = readString(parser);
			} else if (isField("colour", name)) {
				colour = readString(parser);
			} else if (isField("fuelType",  name)) {
				fuelType = readString(parser);
			} else if (isField("chargeLevel",  name)) {
				// Achtung, kann null sein
				Integer i = readInteger(parser);
				// A JSON null and a missing field both end up as 0, so a zero level cannot be told
				// apart from an unknown one.
				if (i==null) {
					chargeLevel = 0;
				}
				else {
					chargeLevel = i;
				}
			} else {
				skip(parser);
			}
			current = parser.nextToken();
		}

	}

}
