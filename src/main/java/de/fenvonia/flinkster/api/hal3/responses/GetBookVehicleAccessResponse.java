package de.fenvonia.flinkster.api.hal3.responses;

import com.seltetec.core.logging.TraceLog;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * How the vehicle of one booking is opened: by the app through a smart lock or not, and whether a
 * PIN must be entered for it.
 * <p>
 * Result: {"hasSmartLock":true|false,"requiresPin":true|false} (a missing field keeps its default:
 * no smart lock, PIN required).
 */
public class GetBookVehicleAccessResponse extends HAL3ResponseObject {

	/**
	 * Used only in the log line after parsing.
	 */
	private String bookingUid;
	/**
	 * Stays false when the result has no "hasSmartLock" field.
	 */
	private boolean smartLock;
	// Same default as Booking: a PIN is required unless the server says otherwise.
	private boolean pinRequired = true;

	public GetBookVehicleAccessResponse(String bookingUid) {
		this.bookingUid = bookingUid;
	}

	public boolean hasSmartLock() {
		return smartLock;
	}

	public boolean requiresPin() {
		return pinRequired;
	}

	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		checkStartObject(jsonParser);

		JsonToken curToken = jsonParser.nextToken();
		// Stops at the object's end. A truncated result keeps whatever was read so far.
		while (curToken != null && curToken != JsonToken.END_OBJECT) {
			String curName = jsonParser.getCurrentName();
			if (isField("hasSmartLock", curName)) {
				smartLock = readBoolean(jsonParser);
			} else if (isField("requiresPin", curName)) {
				pinRequired = readBoolean(jsonParser);
			} else {
				skip(jsonParser);
			}
			curToken = jsonParser.nextToken();
		}
		// Logged after the loop, so it shows the final values, defaults included.
		TraceLog.Log("booking", bookingUid + " smart lock " + smartLock + ", pin " + pinRequired);
	}

}
