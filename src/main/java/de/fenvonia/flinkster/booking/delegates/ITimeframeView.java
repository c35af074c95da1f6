package de.fenvonia.flinkster.booking.delegates;

import android.util.Pair;
import android.widget.Button;

import java.util.Calendar;

/**
 * A screen that lets SelectTimeframeDelegate pick a begin and an end with its four buttons.
 */
public interface ITimeframeView {

    /**
     * Called each time the delegate has written a new begin or end onto the buttons.
     */
    void onDateUpdated();

    /**
     * Each getter returns the button that the delegate writes one part of the timeframe onto, as a
     * date or a time.
     */
    Button getBeginDateButton();

    Button getBeginTimeButton();

    Button getEndDateButton();

    Button getEndTimeButton();

    /**
     * The begin and end the delegate starts with and returns to on resetTimeframe.
     */
    Pair<Calendar, Calendar> getInitialTimeframe();
}
