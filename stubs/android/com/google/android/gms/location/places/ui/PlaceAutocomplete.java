// Stand-in for Google Play services places (com.google.android.gms.location.places.ui.PlaceAutocomplete):
// the place search screen is the stand-in's PlaceAutocompleteActivity, which geocodes the typed text
// with the framework Geocoder; getPlace and getStatus read its result.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public final class PlaceAutocomplete {

	public static final int MODE_FULLSCREEN = 1;
	public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

	static final String EXTRA_NAME = "place.name";
	static final String EXTRA_ADDRESS = "place.address";
	static final String EXTRA_LATITUDE = "place.latitude";
	static final String EXTRA_LONGITUDE = "place.longitude";
	static final String EXTRA_STATUS = "place.status";

	private PlaceAutocomplete() {
	}

	public static Place getPlace(Context context, Intent intent) {
		return new Place(intent.getCharSequenceExtra(EXTRA_NAME),
				intent.getCharSequenceExtra(EXTRA_ADDRESS),
				new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0)));
	}

	public static Status getStatus(Context context, Intent intent) {
		return new Status(intent.getStringExtra(EXTRA_STATUS));
	}

	/** One screen for every mode; the filter has no effect on the geocoder (see AutocompleteFilter). */
	public static final class IntentBuilder {

		public IntentBuilder(int mode) {
		}

		public IntentBuilder setFilter(AutocompleteFilter filter) {
			return this;
		}

		public Intent build(Activity activity)
				throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
			return new Intent(activity, PlaceAutocompleteActivity.class);
		}
	}
}
