package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Answer of "Api.generatePassword". A customer that the given numbers do not identify is not an
 * error: the result says no password was generated, and the dialog retries with other fields.
 * <p>
 * Result: {"successful":true|false}
 */
public class GeneratePasswordResponse extends HAL3ResponseObject {

	/**
	 * Stays false when the result has no "successful" field.
	 */
	private boolean passwordGenerated;

	public boolean isPasswordGenerated() {
		return passwordGenerated;
	}

	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		checkStartObject(jsonParser);

		JsonToken curToken = jsonParser.nextToken();
		// Stops at the object's end, or at the end of input without an error.
		while (curToken != null && curToken != JsonToken.END_OBJECT) {
			String curName = jsonParser.getCurrentName();
			if (isField("successful", curName)) {
				passwordGenerated = readBoolean(jsonParser);
			} else {
				// Unknown fields are stepped over, nested values included.
				skip(jsonParser);
			}
			curToken = jsonParser.nextToken();
		}
	}
}
