package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One booking with all its details; it is marked as a full booking.
 * <p>
 * Result: {"booking":[{...Booking...}]} (first element only; an empty array gives no booking).
 */
public class GetBookingResponse extends HAL3ResponseObject {

	/**
	 * Set by parseResult; stays null until a result has been parsed or when the result held no
	 * booking.
	 */
	private Booking booking;

	/**
	 * Spelled with three o's because that is the name the booking lists call. Null when the result
	 * held no booking.
	 */
	public Booking getBoooking() {
		return booking;
	}

	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		// The result has the booking-list shape, so the list parser is reused and only its first
		// entry is kept.
		ArrayList<Booking> bookings = GetBookingListResponse.parseBookingList(jsonParser);
		booking = bookings.isEmpty() ? null : bookings.get(0);
		if (booking != null) {
			// The flag is set only after a booking was found, so an empty result never touches it.
			booking.isFullBooking(true);
		}
	}

}
