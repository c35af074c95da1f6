package de.fenvonia.flinkster.bookinglist;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;

import java.util.ArrayList;

/**
 * The past bookings of one month card and what they have cost so far.
 */
public class BookingsByMonth {

    /**
     * Handed to the card's list adapter, which shows it as it grows.
     */
    private final ArrayList<Booking> bookings = new ArrayList<Booking>();

    BookingsByMonth(String month, Booking first) {
        // The list is never empty, because a card always starts with a booking.
        bookings.add(first);
    }

    public ArrayList<Booking> getBookings() {
        // Returns the list itself, so the adapter sees every later add or replacement.
        return bookings;
    }

    public void addBooking(Booking booking) {
        bookings.add(booking);
    }

    /**
     * Replaces the summary with the same uid.
     */
    public void updateFullBooking(Booking fullBooking) {
        // Matching relies on Booking.equals. A booking that is not in the list is left out rather
        // than added.
        int index = bookings.indexOf(fullBooking);
        if (index >= 0) {
            bookings.set(index, fullBooking);
        }
    }

    public int getCurrentSum() {
        int sum = 0;
        for (Booking booking : bookings) {
            // A booking without costs adds 0.
            sum += BookingListUtil.calculateTotalPastCost(booking.getCostsAndFees());
        }
        return sum;
    }

    /**
     * The currency of the first booking with costs, or null.
     */
    public String getCurrency() {
        for (Booking booking : bookings) {
            String currency = BookingListUtil.currency(booking.getCostsAndFees());
            if (currency != null) {
                return currency;
            }
        }
        return null;
    }
}
