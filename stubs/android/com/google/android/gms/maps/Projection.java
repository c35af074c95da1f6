// Stand-in for Google Play services maps (com.google.android.gms.maps.Projection): the Web-Mercator
// projection of the stand-in map at one camera position and view size. The world is 256 dp wide at
// zoom 0 and doubles with each zoom level; the camera target sits in the middle of the view less
// its padding, and that padded area is the visible region.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

	private final double worldSize;
	private final double targetX;
	private final double targetY;
	private final int left;
	private final int top;
	private final int right;
	private final int bottom;

	Projection(CameraPosition camera, float density, int width, int height, int[] padding) {
		worldSize = 256 * density * Math.pow(2, camera.zoom);
		targetX = x(camera.target.longitude);
		targetY = y(camera.target.latitude);
		left = padding[0];
		top = padding[1];
		right = Math.max(left, width - padding[2]);
		bottom = Math.max(top, height - padding[3]);
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(LatLngBounds.builder()
				.include(fromScreenLocation(new Point(left, top)))
				.include(fromScreenLocation(new Point(right, bottom)))
				.build());
	}

	Point toScreenLocation(LatLng point) {
		double dx = (x(point.longitude) - targetX) * worldSize;
		// the shorter way round the world
		if (dx > worldSize / 2) {
			dx -= worldSize;
		} else if (dx < -worldSize / 2) {
			dx += worldSize;
		}
		double dy = (y(point.latitude) - targetY) * worldSize;
		return new Point((int) Math.round((left + right) / 2.0 + dx),
				(int) Math.round((top + bottom) / 2.0 + dy));
	}

	/**
	 * Package-private here; the real toScreenLocation and fromScreenLocation are public.
	 */
	LatLng fromScreenLocation(Point point) {
		double x = targetX + (point.x - (left + right) / 2.0) / worldSize;
		double y = Math.max(0, Math.min(1, targetY + (point.y - (top + bottom) / 2.0) / worldSize));
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
	}

	// Web-Mercator world coordinates in [0, 1], x eastwards from -180°, y southwards from the top
	private static double x(double longitude) {
		return (longitude + 180) / 360;
	}

	private static double y(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
