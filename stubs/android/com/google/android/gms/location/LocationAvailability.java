// Stand-in for Google Play services location (com.google.android.gms.location.LocationAvailability):
// whether the device's location is known (see FusedLocationProviderApi).
package com.google.android.gms.location;

public final class LocationAvailability {

	private final boolean available;

	LocationAvailability(boolean available) {
		this.available = available;
	}

	public boolean isLocationAvailable() {
		return available;
	}
}
