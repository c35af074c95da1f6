package de.fenvonia.flinkster.api.hal3.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * Serializable latitude/longitude pair; LatLng itself cannot be serialized.
 */
public class FLatLng implements Serializable {

	/**
	 * Final fields, so an instance never changes after construction.
	 */
	private final double lat;
	private final double lng;

	public FLatLng(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public FLatLng(LatLng latLng) {
		this(latLng.latitude, latLng.longitude);
	}

	/**
	 * A new LatLng on every call.
	 */
	public LatLng latLng() {
		return new LatLng(lat, lng);
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	@Override
	public String toString() {
		// For example, FLatLng(52.5, 13.4) prints as "(52.5,13.4)".
		return "(" + lat + "," + lng + ")";
	}
}
