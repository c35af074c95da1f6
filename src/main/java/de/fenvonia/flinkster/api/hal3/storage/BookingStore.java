/*
 * Keeps the most recently stored booking list in memory; bookings() returns null after reset() or
 * once more than five minutes have passed since the last store().
 */
package de.fenvonia.flinkster.api.hal3.storage;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;

import java.util.Calendar;
import java.util.List;

public class BookingStore {
	private long timestamp;

	private List<Booking> bookings;

	public void reset() {
		this.bookings = null;
	}

	public void store(List<Booking> bookings) {
		this.bookings = bookings;
		timestamp = Calendar.getInstance().getTimeInMillis();
	}

	public List<Booking> bookings() {
		long timeNow = Calendar.getInstance().getTimeInMillis();
		// 5 * 60 * 1000 = 300000 ms; a list stored at t=0 is still returned at t=300000 and
		// dropped at t=300001.
		if (timeNow - timestamp > 5 * 60 * 1000) {
			bookings = null;
		}
		return bookings;
	}
}
