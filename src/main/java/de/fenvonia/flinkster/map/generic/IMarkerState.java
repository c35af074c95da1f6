/*
 * One marker state: builds its info window, handles clicks, cleans up.
 */
package de.fenvonia.flinkster.map.generic;

import android.view.View;

public interface IMarkerState {

    public void clear();

    boolean onWindowInfoClick(IMapFragment mapFragment);

    public View showWindowInfo();
}
