// Stand-in for Google Play services location
// (com.google.android.gms.location.FusedLocationProviderApi): the fused location of the Play
// services app, here the newest last known location of the framework LocationManager's enabled
// providers (GPS, network, fused, ...). The client must be connected with LocationServices.API.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

	FusedLocationProviderApi() {
	}

	public Location getLastLocation(GoogleApiClient client) {
		if (!client.hasConnectedApi(LocationServices.API)) {
			throw new IllegalStateException("GoogleApiClient is not connected with "
					+ LocationServices.API);
		}
		LocationManager manager =
				(LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return newest;
	}

	public LocationAvailability getLocationAvailability(GoogleApiClient client) {
		return new LocationAvailability(getLastLocation(client) != null);
	}
}
