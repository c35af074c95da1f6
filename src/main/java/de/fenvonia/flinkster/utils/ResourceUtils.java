/*
 * Resource lookups that use the application instance as context, plus station marker choices and a
 * dp-to-pixel conversion.
 */
package de.fenvonia.flinkster.utils;

import android.content.Context;
import android.content.res.Resources;

import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.multicity.R;

public class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getResouseIdFromName(String resourceName, String type) {
        Context context = FlinksterApplication.instance;
        // getIdentifier returns 0 when no resource with that name and type exists in the app
        // package.
        return context.getResources().getIdentifier(resourceName, type, context.getPackageName());
    }

    public static String getKeyForLayerId(int layerId) {
        Context context = FlinksterApplication.instance;
        // Throws Resources.NotFoundException if the id does not exist.
        return context.getResources().getResourceEntryName(layerId);
    }

    public static int getUnavailableStationDrawableId(Station station) {
        return station.isVirtual() ? R.drawable.marker_station_virtual_not_matched : R.drawable.marker_station_not_matched;
    }

    public static int getStationDrawableId(Station station) {
        return station.isVirtual()?R.drawable.marker_station_virtual_matched:R.drawable.marker_station_matched;
    }
    public static int dpToPx(final int dp) {
        // Uses the system display metrics and truncates, e.g. 10 dp at density 2.75 is 27.5,
        // returned as 27.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
