// Stand-in for Google Play services maps (com.google.android.gms.maps.MapView): the view of the
// stand-in map (see GoogleMap). It places the marker, info-window and polygon views by the map's
// projection and takes taps on the map itself; the map's camera is kept in its saved state.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {

	/** Where a child view sits: bottom centre at a position (above another view), or everywhere. */
	static final class Anchor extends FrameLayout.LayoutParams {
		final LatLng position;
		final float zIndex;
		final View above;

		Anchor(int size, LatLng position, float zIndex, View above) {
			super(size, size);
			this.position = position;
			this.zIndex = zIndex;
			this.above = above;
		}
	}

	private final GoogleMap map;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new GoogleMap(this);
	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("camera.zoom")) {
			map.setCamera(new CameraPosition(new LatLng(savedInstanceState.getDouble("camera.lat"),
					savedInstanceState.getDouble("camera.lng")), savedInstanceState.getFloat("camera.zoom")));
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition camera = map.getCameraPosition();
		outState.putDouble("camera.lat", camera.target.latitude);
		outState.putDouble("camera.lng", camera.target.longitude);
		outState.putFloat("camera.zoom", camera.zoom);
	}

	// the stand-in map loads and draws nothing in the background: nothing to start or stop
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/**
	 * This posts from any thread; the real getMapAsync throws IllegalStateException off the main
	 * thread.
	 */
	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		if (width > 0 && height > 0) {
			// the visible region changed with the size
			map.cameraChanged();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Projection projection = map.getProjection();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child.getLayoutParams() instanceof Anchor)) {
				continue;
			}
			Anchor anchor = (Anchor) child.getLayoutParams();
			if (anchor.position == null) {
				// a polygon, drawn from the projection
				child.invalidate();
				continue;
			}
			Point point = projection.toScreenLocation(anchor.position);
			int width = child.getMeasuredWidth();
			int base = point.y - (anchor.above == null ? 0 : anchor.above.getMeasuredHeight());
			child.layout(point.x - width / 2, base - child.getMeasuredHeight(),
					point.x - width / 2 + width, base);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Here any lifted touch is a tap and nothing pans or pinches; the real map moves the
		// camera by gesture.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			map.click(new Point(Math.round(event.getX()), Math.round(event.getY())));
		}
		return true;
	}
}
