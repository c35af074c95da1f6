// Stand-in for Google Play services maps (com.google.android.gms.maps.model.VisibleRegion): the
// area the map shows (see Projection).
package com.google.android.gms.maps.model;

public final class VisibleRegion {

	/**
	 * Only latLngBounds here; the Play services class also has nearLeft, nearRight, farLeft and
	 * farRight.
	 */
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
