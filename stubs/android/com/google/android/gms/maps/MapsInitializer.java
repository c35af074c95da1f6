// Stand-in for Google Play services maps (com.google.android.gms.maps.MapsInitializer). The real
// one loads the map renderer from the Play services app; the stand-in map (see GoogleMap) needs
// nothing loaded.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	private MapsInitializer() {
	}

	public static void initialize(Context context) {
	}
}
