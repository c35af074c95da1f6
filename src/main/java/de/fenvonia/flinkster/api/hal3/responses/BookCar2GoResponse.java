package de.fenvonia.flinkster.api.hal3.responses;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;

/**
 * Answer of "Api.bookVehicle" for a free-floating (car2go or Multicity) vehicle; same result as
 * BookVehicleResponse.
 * <p>
 * Result: {"booking":[{...Booking...}]} (first element only).
 */
public class BookCar2GoResponse extends BookVehicleResponse {

	/**
	 * Null when the result held no booking.
	 */
	public Booking getBooking() {
		// The parent class only stores the booking in a protected field; this getter exposes it.
		return booking;
	}

}
