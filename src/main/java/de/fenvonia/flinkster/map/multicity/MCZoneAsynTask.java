/*
 * Supplies the zone task with the address read from the string resource kml_zone_multicity through
 * the application instance.
 */
package de.fenvonia.flinkster.map.multicity;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.R;

/**
 * Loads the Multicity business area (kml_zone_multicity).
 */
public class MCZoneAsynTask extends ZoneAsyncTask {

    @Override
    protected String zoneUrl() {
        return FlinksterAPIApplication.instance.getString(R.string.kml_zone_multicity);
    }
}
