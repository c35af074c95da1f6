// Stand-in for the place search screen of Google Play services places: a text field and a search
// button. The typed text is geocoded with the framework Geocoder; the first address found is
// returned as the place (RESULT_OK), or RESULT_ERROR with a Status when none is found (see
// PlaceAutocomplete). Declared in the app's manifest.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Play services screen suggests places while the user types. This stub searches only when the
 * button is pressed and keeps just the first geocoder result.
 */
public class PlaceAutocompleteActivity extends Activity {

	private EditText query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		query = new EditText(this);
		query.setSingleLine(true);
		query.setHint("Search");
		Button search = new Button(this);
		search.setText("Search");
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				search(query.getText().toString());
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(query);
		layout.addView(search);
		setContentView(layout);
	}

	private void search(final String text) {
		Geocoder geocoder = new Geocoder(this);
		if (Build.VERSION.SDK_INT >= 33) {
			geocoder.getFromLocationName(text, 1, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(final List<Address> addresses) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							finish(text, addresses, null);
						}
					});
				}

				@Override
				public void onError(final String message) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							finish(text, null, message);
						}
					});
				}
			});
		} else {
			try {
				finish(text, geocoder.getFromLocationName(text, 1), null);
			} catch (IOException e) {
				finish(text, null, e.getMessage());
			}
		}
	}

	private void finish(String text, List<Address> found, String error) {
		Intent result = new Intent();
		if (found != null && !found.isEmpty()) {
			Address address = found.get(0);
			List<String> lines = new ArrayList<String>();
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				lines.add(address.getAddressLine(i));
			}
			// When the address has no lines, the typed text serves as both name and address.
			result.putExtra(PlaceAutocomplete.EXTRA_NAME, lines.isEmpty() ? text : lines.get(0));
			result.putExtra(PlaceAutocomplete.EXTRA_ADDRESS,
					lines.isEmpty() ? text : TextUtils.join(", ", lines));
			result.putExtra(PlaceAutocomplete.EXTRA_LATITUDE, address.getLatitude());
			result.putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, address.getLongitude());
			setResult(RESULT_OK, result);
		} else {
			result.putExtra(PlaceAutocomplete.EXTRA_STATUS, error != null ? "Geocoder failed: " + error
					: "No place found for \"" + text + "\"");
			setResult(PlaceAutocomplete.RESULT_ERROR, result);
		}
		finish();
	}
}
