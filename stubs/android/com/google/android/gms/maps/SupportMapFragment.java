// Stand-in for Google Play services maps (com.google.android.gms.maps.SupportMapFragment): a
// support fragment whose view is the stand-in map's MapView; getMapAsync may come before the view.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

	private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();
	private MapView mapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mapView == null) {
			mapView = new MapView(getActivity());
			for (OnMapReadyCallback callback : waiting) {
				mapView.getMapAsync(callback);
			}
			waiting.clear();
		} else if (mapView.getParent() != null) {
			((ViewGroup) mapView.getParent()).removeView(mapView);
		}
		return mapView;
	}

	/**
	 * The real getMapAsync throws IllegalStateException off the main thread; this one does not.
	 */
	public void getMapAsync(OnMapReadyCallback callback) {
		if (mapView == null) {
			waiting.add(callback);
		} else {
			mapView.getMapAsync(callback);
		}
	}
}
