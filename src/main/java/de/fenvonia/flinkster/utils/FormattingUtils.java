/*
 * Static helpers that format a booking's licence text and calendar dates and times for display,
 * plus a signup message built from two string resources. dateTimeString joins dateString and
 * timeString with a space.
 */
package de.fenvonia.flinkster.utils;

import android.content.Context;

import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.multicity.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Helper class for formatting values for display.
 */
public class FormattingUtils {

    public static String licenseString(Context context, Booking bookingInfo) {
        String result = "";

        Vehicle vehicle = bookingInfo.getVehicle();

        if (vehicle == null) {
            result = "---";
        } else {
            // A plain vehicle shows its plate and pools show a label filled with a fixed value. A
            // pool vehicle wraps its plate in a pool pattern, and any other type shows "---", as a
            // missing vehicle does.
            switch (vehicle.getShowType()) {
                case Vehicle: {
                    result = vehicle.getLicensePlate();
                    break;
                }
                case Pool:
                case PoolVirtualVehicle: {
                    // pools have no license plate, show a fixed value instead
                    int pin = 20;
                    String pattern = context.getString(R.string.no_license_label);
                    result = String.format(pattern, pin);
                    break;
                }
                case PoolVehicle: {
                    String pattern = context.getString(R.string.vehicle_pool_license);
                    result = String.format(pattern, vehicle.getLicensePlate());
                    break;
                }
                default: {
                    result = "---";
                    break;
                }
            }
        }

        return result;
    }

    public static String dateTimeString(Calendar beginDate) {
        return dateString(beginDate) + " " + timeString(beginDate);
    }

    public static String timeString(Calendar beginDate) {
        // Uses the 24-hour clock with zero-padded hours and minutes, e.g. 09:05.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(beginDate.getTime());
    }

    public static String dateString(Calendar beginDate) {

        DateFormatSymbols dateSymbols = new DateFormatSymbols(Locale.getDefault());
        String[] weekdays = dateSymbols.getShortWeekdays();
        // The short weekday array is indexed by the Calendar DAY_OF_WEEK values 1 to 7, so the
        // field value indexes it directly.
        String day = weekdays[beginDate.get(Calendar.DAY_OF_WEEK)];

        // Weekday names of one character or fewer are dropped, and the result then starts with a
        // space before the date.
        if (day.length() <= 1) {
            day = "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        return day + " " + sdf.format(beginDate.getTime());
    }

    public static String registerPinString(Context context) {
        String signupMessagePattern = context.getResources().getString(R.string.open_signup_message);
        String homePageUrl = context.getResources().getString(R.string.home_page);
        return String.format(signupMessagePattern, homePageUrl);
    }
}
