/*
 * Contract the map uses to drive a layer: start and track a search, clear its drawings, toggle it,
 * and supply its id, icon, label and map-tap handling.
 */
package de.fenvonia.flinkster.map.generic;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.model.ISearchSettings;

public interface IMapLayer {

    public void startSearch(ISearchSettings searchSettings);

    public void clear();

    public boolean isSearchInProgress();

    public boolean isEnabled();

    public void enable(boolean activate);

    public int getId();

    int getLayerIconRes();

    int getLayerLabelRes();

    void onMapClick(IMapFragment mapFragment, LatLng clickedPos);
}
