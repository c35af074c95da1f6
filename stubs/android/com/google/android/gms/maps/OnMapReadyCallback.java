// Stand-in for Google Play services maps (com.google.android.gms.maps.OnMapReadyCallback): told
// when the stand-in map (see GoogleMap) is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

	void onMapReady(GoogleMap googleMap);
}
