// Stand-in for Google Play services maps (com.google.android.gms.maps.GoogleMap). The real map is
// drawn by the Play services app; this one keeps the camera, markers, polygons and listeners and
// shows them plainly in its MapView: each marker as a clickable text view (title over its icon),
// each polygon as its outline, the open info window as the adapter's view, and the zoom and
// my-location buttons. Marker, info-window, map and button clicks run the listeners as the real
// map does; camera moves take effect at once and are reported on the main looper, as is the first
// layout of the view.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls are not checked for the calling thread here, while the real map throws
 * IllegalStateException when used off the main thread.
 */
public class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	private static final float MIN_ZOOM = 2;
	private static final float MAX_ZOOM = 21;

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings(this);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<Marker, TextView> markers = new HashMap<Marker, TextView>();
	private final View zoomControls;
	private final View myLocationButton;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
	private final int[] padding = new int[4];
	private int nextMarkerId;
	private boolean myLocationEnabled;
	private boolean cameraChangePending;
	private Marker infoWindowMarker;
	private View infoWindow;
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMapClickListener onMapClickListener;
	private OnCameraChangeListener onCameraChangeListener;
	private OnMyLocationButtonClickListener onMyLocationButtonClickListener;

	private final Marker.Host markerHost = new Marker.Host() {
		@Override
		public void showInfoWindow(Marker marker) {
			GoogleMap.this.showInfoWindow(marker);
		}

		@Override
		public void hideInfoWindow(Marker marker) {
			if (marker == infoWindowMarker) {
				view.removeView(infoWindow);
				infoWindowMarker = null;
				infoWindow = null;
			}
		}

		@Override
		public boolean isInfoWindowShown(Marker marker) {
			return marker == infoWindowMarker;
		}

		@Override
		public void setIcon(Marker marker, BitmapDescriptor icon) {
			TextView markerView = markers.get(marker);
			if (markerView != null) {
				markerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						icon == null ? 0 : icon.getResourceId());
			}
		}

		@Override
		public void remove(Marker marker) {
			hideInfoWindow(marker);
			view.removeView(markers.remove(marker));
		}
	};

	GoogleMap(MapView view) {
		this.view = view;
		Context context = view.getContext();

		LinearLayout zoom = new LinearLayout(context);
		zoom.addView(button("+", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				animateCamera(new CameraUpdate(null, camera.zoom + 1));
			}
		}));
		zoom.addView(button("-", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				animateCamera(new CameraUpdate(null, camera.zoom - 1));
			}
		}));
		zoomControls = zoom;
		view.addView(zoom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

		myLocationButton = button("My location", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onMyLocationButtonClickListener == null
						|| !onMyLocationButtonClickListener.onMyLocationButtonClick()) {
					Location location = getMyLocation();
					if (location != null) {
						animateCamera(new CameraUpdate(
								new LatLng(location.getLatitude(), location.getLongitude()), Float.NaN));
					}
				}
			}
		});
		view.addView(myLocationButton, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.END));
		updateControls();
	}

	public final UiSettings getUiSettings() {
		return uiSettings;
	}

	public final CameraPosition getCameraPosition() {
		return camera;
	}

	public final Projection getProjection() {
		return new Projection(camera, view.getResources().getDisplayMetrics().density,
				view.getWidth(), view.getHeight(), padding);
	}

	public final void moveCamera(CameraUpdate update) {
		setCamera(update.apply(camera));
		cameraChanged();
	}

	/** The stand-in does not animate: the camera is at its end at once. */
	public final void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/**
	 * Padding here only shifts the projection, and the zoom and my-location buttons stay at the
	 * view's edges; the real map moves its controls inside the padded area.
	 */
	public final void setPadding(int left, int top, int right, int bottom) {
		padding[0] = left;
		padding[1] = top;
		padding[2] = right;
		padding[3] = bottom;
		view.requestLayout();
	}

	/**
	 * Sets the flag with no location-permission check and draws no my-location dot, unlike the
	 * real map, which throws SecurityException without the permission and shows the device's
	 * position.
	 */
	public final void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		updateControls();
	}

	public final boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** The newest last known location of the device's enabled location providers. */
	public final Location getMyLocation() {
		if (!myLocationEnabled) {
			return null;
		}
		LocationManager manager =
				(LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return newest;
	}

	/**
	 * Options without a position are not rejected here, whereas the real map throws
	 * IllegalArgumentException when no position is set.
	 */
	public final Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker("m" + nextMarkerId++, options.getPosition(), markerHost);
		TextView markerView = new TextView(view.getContext());
		markerView.setText(options.getTitle());
		markerView.setGravity(Gravity.CENTER_HORIZONTAL);
		markerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
					// the default: centre the marker and open its info window
					animateCamera(new CameraUpdate(marker.getPosition(), Float.NaN));
					marker.showInfoWindow();
				}
			}
		});
		markers.put(marker, markerView);
		markerHost.setIcon(marker, options.getIcon());
		addAnchored(markerView, new MapView.Anchor(ViewGroup.LayoutParams.WRAP_CONTENT,
				marker.getPosition(), options.getZIndex(), null));
		return marker;
	}

	public final Polygon addPolygon(final PolygonOptions options) {
		final View polygonView = new View(view.getContext()) {
			@Override
			protected void onDraw(Canvas canvas) {
				Projection projection = getProjection();
				Path path = new Path();
				for (LatLng point : options.getPoints()) {
					Point p = projection.toScreenLocation(point);
					if (path.isEmpty()) {
						path.moveTo(p.x, p.y);
					} else {
						path.lineTo(p.x, p.y);
					}
				}
				path.close();
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(options.getFillColor());
				canvas.drawPath(path, paint);
				paint.setStyle(Paint.Style.STROKE);
				// The stroke width is fixed at 4 dp because these options carry no width, while
				// the real polygon defaults to 10 px and lets the caller set it.
				paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
				paint.setColor(options.getStrokeColor());
				canvas.drawPath(path, paint);
			}
		};
		// under all markers
		addAnchored(polygonView, new MapView.Anchor(ViewGroup.LayoutParams.MATCH_PARENT, null,
				-Float.MAX_VALUE, null));
		return new Polygon(new Runnable() {
			@Override
			public void run() {
				view.removeView(polygonView);
			}
		});
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public final void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		onMyLocationButtonClickListener = listener;
	}

	void setCamera(CameraPosition position) {
		camera = new CameraPosition(position.target,
				Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom)));
		view.requestLayout();
	}

	/** Reports the camera once on the main looper, however many moves come before. */
	void cameraChanged() {
		if (!cameraChangePending) {
			cameraChangePending = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					cameraChangePending = false;
					if (onCameraChangeListener != null) {
						onCameraChangeListener.onCameraChange(camera);
					}
				}
			});
		}
	}

	/** A tap on the map itself closes the open info window and reports where it was. */
	void click(Point point) {
		if (infoWindowMarker != null) {
			infoWindowMarker.hideInfoWindow();
		}
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(getProjection().fromScreenLocation(point));
		}
	}

	void updateControls() {
		zoomControls.setVisibility(uiSettings.zoomControlsEnabled ? View.VISIBLE : View.GONE);
		myLocationButton.setVisibility(myLocationEnabled && uiSettings.myLocationButtonEnabled
				? View.VISIBLE : View.GONE);
	}

	/**
	 * The info window: the adapter's window, or the default frame around the adapter's contents
	 * (the title without them). As on the real map, only a marker with a title has one, and a tap
	 * anywhere in it is a tap on the window.
	 */
	private void showInfoWindow(final Marker marker) {
		TextView markerView = markers.get(marker);
		if (markerView == null || markerView.getText().length() == 0) {
			return;
		}
		if (infoWindowMarker != null) {
			infoWindowMarker.hideInfoWindow();
		}
		Context context = view.getContext();
		View content = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		FrameLayout window = new FrameLayout(context) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent event) {
				return true;
			}
		};
		if (content == null) {
			content = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
			if (content == null) {
				TextView title = new TextView(context);
				title.setText(markerView.getText());
				content = title;
			}
			window.setBackgroundColor(Color.WHITE);
			int gap = Math.round(8 * view.getResources().getDisplayMetrics().density);
			window.setPadding(gap, gap, gap, gap);
		}
		if (content.getParent() != null) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		window.addView(content);
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onInfoWindowClickListener != null) {
					onInfoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		infoWindowMarker = marker;
		infoWindow = window;
		addAnchored(window, new MapView.Anchor(ViewGroup.LayoutParams.WRAP_CONTENT,
				marker.getPosition(), Float.MAX_VALUE, markerView));
	}

	private Button button(String text, View.OnClickListener listener) {
		Button button = new Button(view.getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	/** Adds a view above those of lower or equal z-index and below the buttons. */
	private void addAnchored(View child, MapView.Anchor anchor) {
		int index = 0;
		while (index < view.getChildCount() && view.getChildAt(index).getLayoutParams()
				instanceof MapView.Anchor && ((MapView.Anchor) view.getChildAt(index)
				.getLayoutParams()).zIndex <= anchor.zIndex) {
			index++;
		}
		view.addView(child, index, anchor);
	}
}
