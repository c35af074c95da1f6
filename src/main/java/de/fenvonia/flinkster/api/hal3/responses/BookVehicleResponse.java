package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Answer of "Api.bookVehicle": the booking just made.
 * <p>
 * Result: {"booking":[{...Booking...}]} (first element only).
 */
public class BookVehicleResponse extends HAL3ResponseObject {

	/**
	 * Null when the result held no booking.
	 */
	protected Booking booking;

	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		ArrayList<Booking> bookings = GetBookingListResponse.parseBookingList(jsonParser);
		// Only the first booking is kept. Later ones are dropped, and an empty array gives null.
		booking = bookings.isEmpty() ? null : bookings.get(0);
	}

}
