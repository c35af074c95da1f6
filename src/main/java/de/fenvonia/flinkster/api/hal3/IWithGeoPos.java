package de.fenvonia.flinkster.api.hal3;

import com.google.android.gms.maps.model.LatLng;

/**
 * All ResponseObject which implement this Interface are providing a Geographic position
 *
 */
public interface IWithGeoPos {

  /**
   * Map position of the implementing object.
   */
  public LatLng getGeoPos();


}
