package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.HAL3JSONObject;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;

import java.io.IOException;

/**
 * JSON parser object for parsing a HAL3 server response.
 */
public abstract class HAL3ResponseObject extends HAL3JSONObject {

	/**
	 * Null means success; set by parseWarning, parseError or setCustomError.
	 */
	private HAL3Error error;
	
	
	/**
	 * Construct new instance.
	 */
	protected HAL3ResponseObject(){}
	
	
	/**
	 * True if the response indicates a successful result or false if a warning or error occurred.
	 * 
	 * @return true if no warning or error was set
	 */
	public boolean isSuccessful(){
		return error == null;
	}
	
	
	/**
	 * Get an object containing the warning or error details.
	 * 
	 * @return the warning or error details, or null on success
	 */
	public HAL3Error getError(){
		return error;
	}

	/**
	 * Final so subclasses supply parseResult and cannot change the entry point.
	 */
	@Override
	public final void parse(JsonParser jsonParser)
			throws JsonParseException, IOException {
		parseResult(jsonParser);
	}
	

	/**
	 * The response indicates a warning.
	 * 
	 * @param jsonParser The json parser for the response stream.
	 * @throws IOException if JSON stream cannout be read
	 */
	public void parseWarning(JsonParser jsonParser) throws IOException {
		// A warning is stored as an error, so isSuccessful returns false after it; the stream is
		// not read.
		error = new HAL3Error();
		error.parseWarning();
	}
	
	
	/**
	 * The response indicates an error. Parsing of the error if the server send a full error object.
	 * 
	 * @param jsonParser the json parser for the response stream.
	 * @throws IOException if JSON stream cannot be read
	 */
	public void parseError(JsonParser jsonParser) throws IOException {
		// Replaces any earlier warning or error with the one read from the stream.
		error = new HAL3Error();
		error.parse(jsonParser);
	}
	
	
	/**
	 * Parsing of the whole result object.
	 * 
	 * @param jsonParser the json parser for the response stream.
	 * @throws JsonParseException if the response stream does not contain valid JSON
	 * @throws IOException if the stream cannot be read
	 */
	protected abstract void parseResult(JsonParser jsonParser) 
			throws IOException;
	

	/**
	 * Set a custom error dsecription. This can be used by the implementation to change the error description from the server. 
	 * @param error new error description.
	 */
	public void setCustomError(HAL3Error error) {
		// Passing null marks the response as successful again.
		this.error = error;
	}


}
