package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One page of the customer's bookings; the request tells the response whether the page holds the
 * open or the old bookings, and only that list is filled.
 * <p>
 * Result: {"booking":[{...Booking...}, ...]} (other fields are skipped; a missing or empty
 * "booking" array, or a bare [], gives an empty list).
 */
public class GetBookingListResponse extends HAL3ResponseObject {

	/**
	 * The default false means old bookings. The request must set it before either getter is used.
	 */
	private boolean openBookings;
	private ArrayList<Booking> bookings;

	/**
	 * Set by the request before parsing: true for open (current) bookings, false for old ones.
	 */
	public void isOpenBookings(boolean openBookings) {
		this.openBookings = openBookings;
	}

	public boolean isOpenBookings() {
		return openBookings;
	}

	/**
	 * Null when this response holds old bookings.
	 */
	public ArrayList<Booking> getOpenBookings() {
		// Exactly one of the two getters returns the list, depending on openBookings.
		return openBookings ? bookings : null;
	}

	/**
	 * Null when this response holds open bookings.
	 */
	public ArrayList<Booking> getOldBookings() {
		return openBookings ? null : bookings;
	}

	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		// Replaces the list on every parse, so a reused response never mixes pages.
		bookings = parseBookingList(jsonParser);
	}

	/**
	 * Reads a result of the form {"booking":[...]} from a fresh parser. Shared by the responses
	 * whose result is a booking list (the single-booking ones take the first element).
	 *
	 * @return the bookings in server order, never null
	 */
	public static ArrayList<Booking> parseBookingList(JsonParser jsonParser)
			throws IOException
	{
		// 10 is only the starting capacity, not a limit.
		ArrayList<Booking> list = new ArrayList<Booking>(10);

		JsonToken curToken = jsonParser.nextToken();

		// A bare array is read as the booking array itself.
		if (curToken == JsonToken.START_ARRAY) {
			parseBookingArray(jsonParser, list);
			return list;
		}
		// A result of null or a scalar fails here, as does any other token that is not an object
		// or array.
		if (curToken != JsonToken.START_OBJECT) {
			throw new JsonParseException("Expected object start",
					jsonParser.getCurrentLocation());
		}

		curToken = jsonParser.nextToken();
		// A null token means end of input; the loop then ends without an error.
		while (curToken != null && curToken != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			// Advances from the field name onto the first token of its value.
			curToken = jsonParser.nextToken();

			// A "booking" value that is not an array, such as an object, goes to skipChildren.
			if ("booking".equals(fieldName) && curToken == JsonToken.START_ARRAY) {
				parseBookingArray(jsonParser, list);
			} else {
				// Unknown fields and a null booking value are stepped over whole.
				jsonParser.skipChildren();
			}
			// The parser sits on the value's last token (END_ARRAY, or the end of a skipped
			// value), so this moves to the next field name or END_OBJECT.
			curToken = jsonParser.nextToken();
		}
		return list;
	}

	/**
	 * Expects the parser on START_ARRAY; stops on the matching END_ARRAY.
	 */
	private static void parseBookingArray(JsonParser jsonParser, ArrayList<Booking> list)
			throws IOException
	{
		JsonToken curToken = jsonParser.nextToken();
		while (curToken != null && curToken != JsonToken.END_ARRAY) {
			// A null or scalar element aborts the whole parse.
			if (curToken != JsonToken.START_OBJECT) {
				throw new JsonParseException("Expected object start",
						jsonParser.getCurrentLocation());
			}
			Booking booking = new Booking();
			// The element's START_OBJECT is already consumed, as parseBookingObject expects.
			booking.parseBookingObject(jsonParser);
			list.add(booking);
			curToken = jsonParser.nextToken();
		}
	}
}
