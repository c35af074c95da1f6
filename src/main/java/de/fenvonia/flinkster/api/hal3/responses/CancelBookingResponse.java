package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

/**
 * Answer of "Api.cancelReservation". Success is all that callers need; a failed cancellation
 * arrives as a fault.
 * <p>
 * Result: {"successful":true} (stepped over, not read).
 */
public class CancelBookingResponse extends HAL3ResponseObject {

	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		// Moves onto the result's opening token. skipChildren then steps past the whole value,
		// leaving the parser on its end.
		jsonParser.nextToken();
		jsonParser.skipChildren();
	}

}
