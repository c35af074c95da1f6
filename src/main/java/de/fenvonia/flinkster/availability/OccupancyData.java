package de.fenvonia.flinkster.availability;

import android.util.Pair;

import de.fenvonia.flinkster.api.hal3.model.VehicleOccupancy;
import de.fenvonia.flinkster.api.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * This is a helper class for ColouredTimeline.
 * It holds a timeline of quarter-hour slots, starting at the day of the given origin,
 * in which occupied slots are marked.
 */
class OccupancyData implements Serializable {
    /**
     * Midnight of the origin's day; every slot index counts quarter hours from here.
     */
    Calendar timelineOrigin;

    private boolean[] timeline;

    OccupancyData(Calendar origin, ArrayList<VehicleOccupancy> occupancyList, int timelineLength) {
        init(origin, timelineLength);
        markOccupancies(occupancyList);
    }

    OccupancyData(Calendar origin, Pair<Calendar, Calendar> occupancy, int timelineLength) {
        init(origin, timelineLength);
        markOccupancy(occupancy.first, occupancy.second);
    }

    private void init(Calendar origin, int timelineLength) {
        // Drops the time of day, so slot 0 always starts at 00:00 of the origin's date.
        timelineOrigin = new GregorianCalendar(origin.get(Calendar.YEAR), origin.get(Calendar.MONTH), origin.get(Calendar.DAY_OF_MONTH));
        timeline = new boolean[timelineLength];
        Arrays.fill(timeline, false);
    }

    private void markOccupancies(ArrayList<VehicleOccupancy> list) {
        for (VehicleOccupancy occ : list) {
            markOccupancy(occ.getBegin(), occ.getEnd());
        }
    }

    private void markOccupancy(Calendar start, Calendar end) {
        // Clamps the start to 0, so occupancies that began before the origin day are cut off.
        int minTime = Math.max(0, DateUtils.timeDiffInQuarters(start, timelineOrigin));
        // The end is exclusive and capped at length, so an occupancy reaching the timeline's end
        // marks its last slot. If the end comes before the start, the loop does nothing.
        int maxTime = Math.min(timeline.length, DateUtils.timeDiffInQuarters(end, timelineOrigin));
        for (int i = minTime; i < maxTime; i++) {
            timeline[i] = true;
        }
    }

    /**
     * Throws for x outside 0..length-1.
     */
    public boolean get(int x) {
        return timeline[x];
    }
}
