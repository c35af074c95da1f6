// Stand-in for Google Play services (com.google.android.gms.common.api.Api): names a Play services
// API that a GoogleApiClient is built with, such as LocationServices.API.
package com.google.android.gms.common.api;

public final class Api {

	private final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
