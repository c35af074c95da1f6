// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Polygon): a polygon on
// the stand-in map (see GoogleMap), which hands in how to take it off again.
package com.google.android.gms.maps.model;

public final class Polygon {

	private final Runnable remover;

	public Polygon(Runnable remover) {
		this.remover = remover;
	}

	public void remove() {
		remover.run();
	}
}
