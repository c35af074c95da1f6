package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoSubmission;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Details of one free-floating proposal: the questions to answer when booking it.
 * <p>
 * Result: {"bookingInfoSubmission":[{"uid":"...","name":"...","description":"...",
 * "mandatory":true,"readOnly":false,"inquire":true,"displayType":"input","valueType":"text",
 * "options":[{"value":"...","label":"..."}],"type":"..."}, ...]} (other fields are skipped; a
 * missing array gives an empty list).
 */
public class GetBookingProposalDetailsResponse extends HAL3ResponseObject {

	private ArrayList<BookingInfoSubmission> infoSubmission = new ArrayList<BookingInfoSubmission>();

	/**
	 * Never null.
	 */
	public ArrayList<BookingInfoSubmission> getInfoSubmission() {
		return infoSubmission;
	}

	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		// Reset on every parse so a reused response does not collect entries twice.
		infoSubmission = new ArrayList<BookingInfoSubmission>();

		// Unlike the proposals list, this result has no bare-array form.
		checkStartObject(jsonParser);

		JsonToken curToken = jsonParser.nextToken();
		while (curToken != null && curToken != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			if (isField("bookingInfoSubmission", fieldName)) {
				parseInfos(jsonParser);
			} else {
				skip(jsonParser);
			}
			curToken = jsonParser.nextToken();
		}
	}

	private void parseInfos(JsonParser jsonParser) throws IOException {
		checkStartArray(jsonParser);
		JsonToken curToken = jsonParser.nextToken();
		// Stops at END_ARRAY, or at the end of input without an error.
		while (curToken != null && curToken != JsonToken.END_ARRAY) {
			// A null or scalar element aborts the parse. Entries added before it remain in the
			// list.
			if (curToken != JsonToken.START_OBJECT) {
				throw new JsonParseException("Expected object start",
						jsonParser.getCurrentLocation());
			}
			BookingInfoSubmission info = new BookingInfoSubmission();
			// The element's START_OBJECT is the current token, as parseInfoObject expects.
			info.parseInfoObject(jsonParser);
			infoSubmission.add(info);
			curToken = jsonParser.nextToken();
		}
	}
}
