/*
 * Shows a vehicle's booked times on a ColouredTimeline that covers seven days in quarter-hour
 * slots, counted from the search's begin. The search timeframe is drawn at once. The occupancy for
 * the whole week is fetched through HAL3Client and drawn when the answer arrives. showDay cuts the
 * current day's slice of slots out of both data sets, and the arrow touch listeners move that day
 * within the week.
 */
package de.fenvonia.flinkster.availability;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.requests.GetVehicleOccupancyByStationRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetVehicleOccupancyByStationResponse;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.multicity.R;

import java.util.Calendar;

import javax.inject.Inject;

/**
 * A vehicle's occupancy, one day at a time, for the week from the search's begin day, with the
 * search timeframe marked; opened with the extras "vehicle" and IntentKeys.STATION_UID.
 */
public class AvailabilityActivity extends BaseActivity {

    private static final int DAYS = 7;
    /**
     * 96 quarters make 24 hours, so the timeline holds 7 × 96 = 672 slots.
     */
    private static final int QUARTERS_PER_DAY = 96;

    @Inject
    HAL3Client hal3Client;
    @Inject
    AccountManager accountManager;
    @Inject
    SearchSettings searchSettings;
    @Inject
    FormattingHelper formattingHelper;

    private ColouredTimeline timeline;
    private OccupancyData searchTimeframe;
    private OccupancyData occupancy;
    /**
     * Index of the shown day, kept between 0 and DAYS - 1; the answer handler redraws this day, so
     * a day picked before the occupancy arrives stays shown.
     */
    private int day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_availability);

        Vehicle vehicle = (Vehicle) getIntent().getSerializableExtra("vehicle");
        String stationUID = getIntent().getStringExtra(IntentKeys.STATION_UID.name());

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.activity_availability);
        ((TextView) findViewById(R.id.text_car_name)).setText(vehicle.displayModelAndBrand(this));

        timeline = (ColouredTimeline) findViewById(R.id.timeline);
        Calendar begin = searchSettings.cloneBegin();
        // The begin calendar is passed both as the origin and as the first element of the
        // timeframe pair.
        searchTimeframe = new OccupancyData(begin, new Pair<Calendar, Calendar>(begin, searchSettings.cloneEnd()),
                DAYS * QUARTERS_PER_DAY);
        // The request ends DAYS days after the origin, so the occupancy covers the same week the
        // timeline shows.
        Calendar end = (Calendar) searchTimeframe.timelineOrigin.clone();
        end.add(Calendar.DAY_OF_MONTH, DAYS);
        hal3Client.getVehicleOccupancy(new GetVehicleOccupancyByStationRequest(stationUID, vehicle.getVehicleUID(),
                searchTimeframe.timelineOrigin, end), new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    GetVehicleOccupancyByStationResponse response =
                            (GetVehicleOccupancyByStationResponse) intent.getSerializableExtra("RESULT");
                    // Built on the same origin and slot count as the search timeframe, so slot i
                    // means the same quarter hour in both data sets.
                    occupancy = new OccupancyData(searchTimeframe.timelineOrigin, response.getOccupancy(),
                            DAYS * QUARTERS_PER_DAY);
                    // Redraws the day currently shown, which is no longer 0 if an arrow was used
                    // while the request ran.
                    showDay(day);
                } else {
                    handleError(intent);
                }
            }
        }, accountManager.getCurrent());

        TimeSelector timeSelector = (TimeSelector) findViewById(R.id.time_selector);
        timeSelector.setLeftArrowClickListener(new DayChange(-1));
        timeSelector.setRightArrowClickListener(new DayChange(1));
        // Draws the first day at once with only the search timeframe, since occupancy is still
        // null here.
        showDay(0);
    }

    private void showDay(int newDay) {
        // Clamps the day to the week: day 6 plus a step of 1 stays 6, and day 0 minus 1 stays 0.
        day = Math.max(0, Math.min(DAYS - 1, newDay));
        Calendar shown = (Calendar) searchTimeframe.timelineOrigin.clone();
        shown.add(Calendar.DAY_OF_MONTH, day);
        ((TextView) findViewById(R.id.text_day)).setText(formattingHelper.shortDateString(shown));

        // Day d starts at slot d × 96; day 2, for example, passes 192 as the first slot and 288 as
        // the end bound.
        int first = day * QUARTERS_PER_DAY;
        timeline.setBookingZone(searchTimeframe, first, first + QUARTERS_PER_DAY);
        // Null until the occupancy answer arrives, and it stays null if the request failed.
        if (occupancy != null) {
            timeline.setOccupancyZones(occupancy, first, first + QUARTERS_PER_DAY);
        }
        timeline.invalidate();
    }

    /**
     * Moves the shown day when an arrow is released.
     */
    private class DayChange implements View.OnTouchListener {
        private final int step;

        DayChange(int step) {
            this.step = step;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only the release moves the day, so one tap steps once; returning true consumes the
            // whole gesture, so the view does not handle it further.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showDay(day + step);
            }
            return true;
        }
    }
}
