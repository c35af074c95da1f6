// Stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdate): a camera move
// to a target and zoom, either of which may keep the current value (null target, NaN zoom).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng target;
	private final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition apply(CameraPosition current) {
		return new CameraPosition(target == null ? current.target : target,
				Float.isNaN(zoom) ? current.zoom : zoom);
	}
}
