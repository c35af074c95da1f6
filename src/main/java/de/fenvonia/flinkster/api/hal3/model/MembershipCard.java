/*
 * Reads a membership card's uid, number and description from JSON nested one level inside a
 * wrapper object, using a streaming Jackson parser. parse steps past the wrapper's first field
 * name into the inner object and hands off to parseCardObject. That method is public, so a caller
 * already on a card object's start can use it directly.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class MembershipCard extends HAL3ModelObject implements Serializable {

	private String uid;
	private String number;
	private String description;

	public String getUid() {
		return uid;
	}

	public String getNumber() {
		return number;
	}

	public String getDescription() {
		// Returns an empty string instead of null when no description was read, unlike the other
		// getters.
		return description == null ? "" : description;
	}

	@Override
	public void parse(JsonParser parser) throws JsonParseException, IOException {
		checkStartObject(parser);

		// Moves to that field name and onto the card object's start, where parseCardObject begins.
		parser.nextToken();
		checkStartObject(parser);
		parseCardObject(parser);
	}

	/**
	 * Reads names up to the card's END_OBJECT and passes any other key to skip. Only the inner
	 * object is consumed, so the wrapper's closing brace is left for the caller.
	 */
	public void parseCardObject(JsonParser parser) throws JsonParseException, IOException {
		JsonToken token = parser.nextToken();
		while (token != JsonToken.END_OBJECT) {

			String currentName = parser.getCurrentName();

			if (isField("uid", currentName)) {
				uid = readString(parser);
			} else if (isField("number", currentName)) {
				number = readString(parser);
			} else if (isField("description", currentName)) {
				description = readString(parser);
			} else {
				skip(parser);
			}

			token = parser.nextToken();
		}
	}
}
