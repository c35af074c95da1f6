/*
 * Stores a geometry type with either one point or polygons given as rings of FLatLng; each
 * constructor sets only one of the two.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class Geometry {
	private String geometryType;
	private FLatLng point;
	private ArrayList<ArrayList<FLatLng>> polygons;

	public Geometry(String geometryType, FLatLng point) {
		super();
		this.geometryType = geometryType;
		this.point = point;
	}

	public Geometry(String geometryType, ArrayList<ArrayList<FLatLng>> polygons) {
		super();
		this.geometryType = geometryType;
		this.polygons = polygons;
	}

	/**
	 * Precondition: the object was built with the point constructor, because the polygon
	 * constructor leaves point null.
	 */
	public LatLng getGeoPos() {
		return point.latLng();
	}

}
