/*
 * Draws a horizontal timeline of 96 equal columns: a background fill, a shaded block of four
 * columns in every eight, a separator line every four columns, then occupied runs at full height
 * and booked runs as a narrower middle band. Callers pass OccupancyData and a slot window
 * [minTime, maxTime) to setOccupancyZones or setBookingZone. createZoneList turns that window into
 * runs of equal state, and onDraw paints only the runs whose state is true. Run indices count from
 * minTime, so the window's first slot is at the left edge.
 */
package de.fenvonia.flinkster.availability;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import de.fenvonia.multicity.R;

import java.util.ArrayList;

/**
 * This class is a helper for the availability page as it draws 3 distinct horizontal sections for timeline, occupation and booking
 */

public class ColouredTimeline extends View {
    /**
     * even_hour and separator get the same colour, so shaded blocks and separator lines differ
     * only in shape.
     */
    private Paint timeframePaint, ocupancyPaint, availabilityPaint, even_hour, separator;

    /**
     * Both lists start empty, so a draw before either setter shows only the background, blocks and
     * separators.
     */
    private ArrayList<OccupationRectangle> occupancyZones = new ArrayList<>();
    private ArrayList<OccupationRectangle> bookingZone = new ArrayList<>();

    public ColouredTimeline(Context context) {
        super(context);
        init(context);
    }

    public ColouredTimeline(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColouredTimeline(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int colour = ContextCompat.getColor(context, R.color.available_occupancy);
        int availability = ContextCompat.getColor(context, R.color.available_availability);
        int timeframe = ContextCompat.getColor(context, R.color.available_timeframe);

        ocupancyPaint = new Paint();
        ocupancyPaint.setColor(colour);
        availabilityPaint = new Paint();
        availabilityPaint.setColor(availability);
        timeframePaint = new Paint();
        timeframePaint.setColor(timeframe);
        even_hour = new Paint();
        even_hour.setColor(ContextCompat.getColor(context, R.color.available_timeframe_even_hours));
        separator = new Paint();
        separator.setColor(ContextCompat.getColor(context, R.color.available_timeframe_even_hours));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // The width is cast to float so that columns can have fractional widths; the last column
        // ends exactly at the right edge.
        float step = width / (float) 96;

        // The availability colour fills the whole view first, so any column left uncovered by a
        // drawn run reads as available.
        canvas.drawPaint(availabilityPaint);

        // i steps 0, 8, 16, …, 88, and each block covers columns i to i+4, so the shading
        // alternates every four columns.
        for (int i = 0; i < 96; i += 8)
            canvas.drawRect(i * step, 0, (i + 4) * step, height, even_hour);

        // Starting at 4 leaves out a line on the left edge; the last line is drawn at column 92.
        for (int i = 4; i < 96; i += 4)
            canvas.drawLine(i * step, 0, i * step, height, separator);

        for (OccupationRectangle zone : occupancyZones)
            if (zone.status) canvas.drawRect(zone.startIndex * step, 0, zone.endIndex * step, height, ocupancyPaint);

        for (OccupationRectangle zone : bookingZone)
            if (zone.status)
                canvas.drawRect(zone.startIndex * step, height * .2f, zone.endIndex * step, height * .8f, timeframePaint);
    }

    public void setOccupancyZones(OccupancyData data, int minTime, int maxTime) {
        occupancyZones = createZoneList(data, minTime, maxTime);
    }

    public void setBookingZone(OccupancyData data, int minTime, int maxTime) {
        bookingZone = createZoneList(data, minTime, maxTime);
    }

    /**
     * Run-length encodes data over [minTime, maxTime): for slots 10 to 13 holding F,T,T,F it gives
     * (0,1,F), (1,3,T), (3,4,F). minTime must be a valid index into data.
     */
    private ArrayList<OccupationRectangle> createZoneList(OccupancyData data, int minTime, int maxTime) {
        ArrayList<OccupationRectangle> zone = new ArrayList<>();
        boolean lastState = data.get(minTime);
        int rectStart = 0;

        for (int i = minTime; i < maxTime; i++)
            if (data.get(i) != lastState) {
                zone.add(new OccupationRectangle(rectStart, i - minTime, lastState));
                lastState = data.get(i);
                rectStart = i - minTime;
            }
        // The open run is closed at the window end. If maxTime is not above minTime, this is the
        // only run and its end is at or before its start.
        zone.add(new OccupationRectangle(rectStart, maxTime - minTime, lastState));

        return zone;
    }

    /**
     * A run of equal state, with endIndex exclusive and both indices measured in columns from the
     * window start.
     */
    private class OccupationRectangle {
        int startIndex, endIndex;
        boolean status;

        OccupationRectangle(int startIndex, int endIndex, boolean status) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.status = status;
        }
    }
}
