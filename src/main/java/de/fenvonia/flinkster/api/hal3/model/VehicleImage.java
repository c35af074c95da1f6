/*
 * Holds an image's description and link path, read from a JSON object whose start token the caller
 * has already consumed.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

/**
 * Vehicle Bild (kann fehlen)
 */
public class VehicleImage extends HAL3ModelObject implements Serializable{

	private String description;
	private String urlPath;

	public String getDescription() {
		return description;
	}

	public String getUrlPath() {
		return urlPath;
	}

	@Override
	public void parse(JsonParser parser) throws JsonParseException, IOException {

		// There is no start check here: Vehicle calls this only after seeing START_OBJECT, so the
		// first nextToken lands on a field name. The "link" field fills urlPath.
		JsonToken current = parser.nextToken();
		while (current != JsonToken.END_OBJECT) {
			String name = parser.getCurrentName();
			if (isField("description", name)) {
				description = readString(parser);
			} else if (isField("link", name)) {
				urlPath = readString(parser);
			} else {
				skip(parser);
			}
			current = parser.nextToken();
		}
	}
}
