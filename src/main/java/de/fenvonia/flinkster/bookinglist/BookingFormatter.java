package de.fenvonia.flinkster.bookinglist;

import android.content.Context;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.utils.FormattingUtils;
import de.fenvonia.multicity.R;

/**
 * Texts of a row in the current bookings list.
 */
public final class BookingFormatter {

    private BookingFormatter() {
    }

    /**
     * A reservation whose trip has not begun yet: it has a no-show time, until which the vehicle
     * is held.
     */
    public static boolean futureBooking(Booking booking) {
        // Without a no-show counter the booking is not a reservation. A trip that has begun is no
        // longer future.
        return booking.getNoShowCounter() != null && booking.beginTrip() == null;
    }

    /**
     * The vehicle's license text; for a reservation not yet begun marked as reserved.
     */
    public static String licenseString(Context context, Booking booking, boolean isFuture) {
        String license = FormattingUtils.licenseString(context, booking);
        // The format string takes the license text as its only argument.
        return isFuture ? String.format(context.getString(R.string.booking_reserved_license), license) : license;
    }
}
