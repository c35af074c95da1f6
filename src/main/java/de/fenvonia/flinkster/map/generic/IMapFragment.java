/*
 * Surface the layers draw on: adds polygons and markers and exposes the hosting activity; callers
 * check addMarker's result for null.
 */
package de.fenvonia.flinkster.map.generic;

import android.app.Activity;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

public interface IMapFragment {


    Polygon addPolygon(PolygonOptions options);

    Marker addMarker(MarkerOptions markerOptions);

    Activity getCurrentActivity();

}
