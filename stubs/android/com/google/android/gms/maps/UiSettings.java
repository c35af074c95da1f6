// Stand-in for Google Play services maps (com.google.android.gms.maps.UiSettings): switches the
// stand-in map's zoom buttons and my-location button (see GoogleMap) on and off.
package com.google.android.gms.maps;

public final class UiSettings {

	private final GoogleMap map;
	boolean zoomControlsEnabled = true;
	boolean myLocationButtonEnabled = true;

	UiSettings(GoogleMap map) {
		this.map = map;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		map.updateControls();
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
		map.updateControls();
	}
}
