package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Bookable offers for a search ("Api.listBookingProposals").
 * <p>
 * Result: {"bookingProposal":[{"booking":{...Booking...},"provider":"...","rating":1,
 * "isPreferredVehicle":false,"membershipCard":[...],"bookingInfoSubmission":[...]}, ...]}
 * (other fields are skipped; a bare [] or a missing array gives an empty list).
 */
public class GetBookingProposalsResponse extends HAL3ResponseObject {

	/**
	 * Never null, so callers can ask for the size without a check.
	 */
	private ArrayList<BookingProposal> bookingProposals = new ArrayList<BookingProposal>();

	public ArrayList<BookingProposal> getBookingProposals() {
		return bookingProposals;
	}

	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		// A new list on every parse; 20 is only the starting capacity.
		bookingProposals = new ArrayList<BookingProposal>(20);

		JsonToken curToken = jsonParser.nextToken();

		// A bare array is read as the proposal array itself.
		if (curToken == JsonToken.START_ARRAY) {
			parseProposalArray(jsonParser);
			return;
		}
		if (curToken != JsonToken.START_OBJECT) {
			throw new JsonParseException("Expected object start",
					jsonParser.getCurrentLocation());
		}

		curToken = jsonParser.nextToken();
		// A null token means end of input; the loop then ends without an error.
		while (curToken != null && curToken != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			if (isField("bookingProposal", fieldName)) {
				// The "bookingProposal" value must be an array. parseProposalArray then reads from
				// its START_ARRAY.
				checkStartArray(jsonParser);
				parseProposalArray(jsonParser);
			} else {
				// Unknown fields are stepped over, nested values included.
				skip(jsonParser);
			}
			curToken = jsonParser.nextToken();
		}
	}

	/**
	 * Expects the parser on START_ARRAY; stops on the matching END_ARRAY.
	 */
	private void parseProposalArray(JsonParser jsonParser) throws IOException {
		JsonToken curToken = jsonParser.nextToken();
		// Stops at the matching END_ARRAY, which leaves the caller's loop on the right token.
		while (curToken != null && curToken != JsonToken.END_ARRAY) {
			if (curToken != JsonToken.START_OBJECT) {
				// A non-object element aborts the parse. Proposals added before it remain in the
				// list.
				throw new JsonParseException("Expected object start",
						jsonParser.getCurrentLocation());
			}
			BookingProposal proposal = new BookingProposal();
			// BookingProposal.parse expects the element's START_OBJECT already consumed.
			proposal.parse(jsonParser);
			bookingProposals.add(proposal);
			curToken = jsonParser.nextToken();
		}
	}
}
