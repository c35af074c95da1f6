package de.fenvonia.flinkster.booking;

import java.util.Calendar;

/**
 * Writes picked dates and times into a calendar and checks a picked timeframe.
 */
public class SelectTimeFrame {

    /**
     * A timeframe is valid when its end lies after its begin and after now.
     */
    public boolean validateDates(Calendar begin, Calendar end) {
        // An end equal to the begin is invalid. A begin in the past is allowed as long as the end
        // still lies ahead.
        return end.after(begin) && end.after(Calendar.getInstance());
    }

    /**
     * The month counts from 0, as Calendar.MONTH and the date picker give it.
     */
    public static void setDate(Calendar date, int year, int month, int day) {
        // The time-of-day fields are kept; only the year, month and day change.
        date.set(year, month, day);
    }

    /**
     * Seconds are cleared. A minute outside 0 to 59 rolls over into the hours (and the date).
     */
    public static void setTime(Calendar date, int hourOfDay, int minute) {
        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
        date.set(Calendar.MINUTE, minute);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
    }
}
