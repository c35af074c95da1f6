/*
 * Parses a JSON object whose first field must be petrolCard, holding an array of card objects, and
 * reads uid, number, pin and description with a streaming Jackson parser. Every element writes
 * into the same fields, so afterwards each field holds the value from the last card that supplied
 * that key. An empty array leaves uid and pin at 0 and the strings null.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class PetrolCard extends HAL3ModelObject implements Serializable {
	private int uid;
	private String number;
	private int pin;
	private String description;

	public int getPin() {
		return pin;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public void parse(JsonParser jp) throws IOException {
		checkStartObject(jp);

		// petrolCard field first
		jp.nextToken();
		String currentName = jp.getCurrentName();
		if (!isField("petrolCard", currentName)) {
			throw new JsonParseException("Expected petrolCard field", jp.getCurrentLocation());
		}
		checkStartArray(jp);

		JsonToken token = jp.nextToken();
		// token sits on each element's START_OBJECT, and cardToken walks that element's fields to
		// its END_OBJECT. The enclosing object's closing brace is not consumed.
		while (token != JsonToken.END_ARRAY) {
			JsonToken cardToken = jp.nextToken();
			while (cardToken != JsonToken.END_OBJECT) {

				currentName = jp.getCurrentName();

				if (isField("uid", currentName)) {
					uid = readInt(jp);
				} else if (isField("number", currentName)) {
					number = readStringOrEmpty(jp);
				} else if (isField("pin", currentName)) {
					pin = readInt(jp);
				} else if (isField("description", currentName)) {
					description = readStringOrEmpty(jp);
				} else {
					skip(jp);
				}

				cardToken = jp.nextToken();
			}

			token = jp.nextToken();
		}
	}
}
