/*
 * Serializable copy of a Google Maps LatLngBounds: the constructor stores both corners as FLatLng
 * values, and latLngBounds builds a new LatLngBounds from them.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.google.android.gms.maps.model.LatLngBounds;

import java.io.Serializable;

public class FLatLngBounds implements Serializable {

	private FLatLng southwest, northeast;

	public FLatLngBounds(LatLngBounds bounds) {
		super();
		this.southwest = new FLatLng(bounds.southwest);
		this.northeast = new FLatLng(bounds.northeast);
	}

	public LatLngBounds latLngBounds() {
		return new LatLngBounds(southwest.latLng(), northeast.latLng());
	}


}
