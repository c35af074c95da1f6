// Stand-in for Google Play services maps (com.google.android.gms.maps.model.BitmapDescriptor): a
// marker icon, kept as the drawable resource it comes from (the stand-in map view shows it).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
