/*
 * Turns a zone outline into map polygon options. Both overloads set the given stroke and fill
 * colours and then add the points in iteration order, which is the order the outline is drawn in.
 */
package de.fenvonia.flinkster.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import de.fenvonia.flinkster.api.hal3.kml.KMLZone;
import de.fenvonia.flinkster.api.hal3.model.FLatLng;

import java.util.Iterator;

/**
 * Polygon options of a zone outline in the given colours (ARGB values).
 */
public class PolygonOptionsBuilder {

    public PolygonOptions build(Iterator<FLatLng> points, int strokeColor, int fillColor) {
        PolygonOptions options = new PolygonOptions().strokeColor(strokeColor).fillColor(fillColor);
        // An exhausted iterator gives options with no points.
        while (points.hasNext()) {
            options.add(points.next().latLng());
        }
        return options;
    }

    /**
     * The zone's coordinates are latitude first.
     */
    public PolygonOptions build(KMLZone zone, int strokeColor, int fillColor) {
        PolygonOptions options = new PolygonOptions().strokeColor(strokeColor).fillColor(fillColor);
        Iterator<double[]> coordinates = zone.coordinates();
        while (coordinates.hasNext()) {
            double[] point = coordinates.next();
            // Index 0 is the latitude and index 1 the longitude; a point with fewer than two
            // values throws ArrayIndexOutOfBoundsException.
            options.add(new LatLng(point[0], point[1]));
        }
        return options;
    }
}
