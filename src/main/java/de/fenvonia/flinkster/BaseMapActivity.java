/*
 * Abstract activity hosting a MapView. setupMapView finds the view, restores its saved state and
 * requests the map, and the lifecycle overrides forward pause, resume, destroy and state saving to
 * the view. When the map is ready, initMap hides the zoom controls and calls setupMarkers, and
 * then onMapReadyCallBack runs; subclasses supply both.
 */
package de.fenvonia.flinkster;

import android.os.Bundle;

import com.seltetec.core.logging.TraceLog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;

import de.fenvonia.multicity.R;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;

public abstract class BaseMapActivity extends BaseActivity {
    protected MapView mapView;

    @Inject
    @Named("activity")
    Logger logActivity;

    @Inject
    @Named("map")
    Logger logMap;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle bundle = new Bundle();
        // The map's state is nested under map.state.bundle, the key setupMapView reads back, and
        // mapView must already be set.
        mapView.onSaveInstanceState(bundle);
        outState.putBundle("map.state.bundle", bundle);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs instead of failing when setupMapView has not run yet.
        if (mapView == null) {
            TraceLog.Log("map", "Map should not be null on resuming");
        } else {
            mapView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            // The view is torn down before the activity's own teardown.
            mapView.onDestroy();
        }

        super.onDestroy();
    }

    protected void initMap(GoogleMap map) {
        logMap.debug("initMap {}", this);

        if (map != null) {
            map.getUiSettings().setZoomControlsEnabled(false);
            setupMarkers(map);
        }
    }

    protected void setupMapView(Bundle savedInstanceState) {
        // Initializes the maps library before any map object is created.
        MapsInitializer.initialize(this);

        logMap.debug("setupMapView {}", this);
        mapView = (MapView) findViewById(R.id.layout_map_view);

        mapView.setClickable(true);
        mapView.setFocusable(true);
        mapView.setDuplicateParentStateEnabled(false);

        Bundle bundle = null;
        if (savedInstanceState != null) {
            bundle = savedInstanceState.getBundle("map.state.bundle");
        }

        // Null on first creation, otherwise the state saved by onSaveInstanceState.
        mapView.onCreate(bundle);

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // Markers are set up before the subclass callback sees the map.
                BaseMapActivity.this.initMap(map);
                BaseMapActivity.this.onMapReadyCallBack(map);
            }
        });
    }

    protected abstract void onMapReadyCallBack(GoogleMap map);

    protected abstract void setupMarkers(GoogleMap map);
}
