// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Marker): a marker on
// the stand-in map; the map that made it (its Host, see GoogleMap) shows, changes and removes it.
package com.google.android.gms.maps.model;

public final class Marker {

	/** The map side of a marker. */
	public interface Host {
		void showInfoWindow(Marker marker);

		void hideInfoWindow(Marker marker);

		boolean isInfoWindowShown(Marker marker);

		void setIcon(Marker marker, BitmapDescriptor icon);

		void remove(Marker marker);
	}

	private final String id;
	private final LatLng position;
	private final Host host;

	public Marker(String id, LatLng position, Host host) {
		this.id = id;
		this.position = position;
		this.host = host;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setIcon(BitmapDescriptor icon) {
		host.setIcon(this, icon);
	}

	public void showInfoWindow() {
		host.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		host.hideInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return host.isInfoWindowShown(this);
	}

	public void remove() {
		host.remove(this);
	}
}
