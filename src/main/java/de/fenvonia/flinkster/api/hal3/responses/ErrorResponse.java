package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;

import java.io.IOException;

/**
 * Carries an error raised on the client side (transport failure, unreadable answer) to a result
 * handler. It is never successful.
 */
public class ErrorResponse extends HAL3ResponseObject {

	public ErrorResponse(HAL3Error error) {
		// parseResult does nothing, so the error passed in here is all this response ever carries.
		super();
		setCustomError(error);
	}

	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		// nothing to parse, the error is given
	}
}
