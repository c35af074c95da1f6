package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

/**
 * A response interpreter for type SimpleResponse. Returns a success flag as
 * result.
 * 
 */
public class SimpleResponse extends HAL3ResponseObject {

	/** The indicator if the operation was successful */
	private boolean success;

	/**
	 * Unknown fields in the result are ignored so only "successful" is needed.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	private static class Result {
		/**
		 * Annotated because the JSON object field name and the class member
		 * differ in names.
		 */
		@JsonProperty("successful")
		boolean success;
		
		public boolean isSuccess() {
			return success;
		}
	}

	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		// Binds the rest of the current result object to Result. A missing "successful" field
		// leaves success false.
		ObjectMapper mapper = new ObjectMapper();
		Result result = mapper.readValue(jsonParser, Result.class);
		success = result.isSuccess();
	}

	/**
	 * Returns the success indicator from the parsed response.
	 * 
	 * @return The parsed value, false as default
	 */
	public boolean isSuccess() {
		return success;
	}
}
