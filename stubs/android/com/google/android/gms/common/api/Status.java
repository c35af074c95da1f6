// Stand-in for Google Play services (com.google.android.gms.common.api.Status): the outcome of a
// failed call, such as a place search that found nothing (see PlaceAutocomplete).
package com.google.android.gms.common.api;

public final class Status {

	private final String statusMessage;

	public Status(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
