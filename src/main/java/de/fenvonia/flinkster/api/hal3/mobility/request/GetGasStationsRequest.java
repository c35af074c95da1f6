/*
 * Describes a request for gas stations near a point. It stores the centre and a distance and
 * appends a "gasstations" path with lat, lon, dist, a fixed embed list and a DKVGasStation tag
 * filter to a caller-supplied URI builder. It also supplies an empty GasStationResponse to parse
 * the reply into.
 */
package de.fenvonia.flinkster.api.hal3.mobility.request;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.mobility.response.GasStationResponse;
import de.fenvonia.flinkster.api.hal3.mobility.response.MobilityResponseObject;
import de.fenvonia.flinkster.api.hal3.model.FLatLng;

public class GetGasStationsRequest extends MobilityRequestObject
{

  private FLatLng latLng = null;
  private int distance;

  public GetGasStationsRequest(LatLng latLng, int distance)
  {
    this.latLng = new FLatLng(latLng);
    this.distance = distance;
  }

  @Override
  public void buildUri(Uri.Builder urlBuilder)
  {
    // Example: if getLat gives 52.5, getLng 13.4 and distance is 1000, the builder gains
    // gasstations with lat=52.5, lon=13.4, dist=1000, the embed list and tags=DKVGasStation.
    urlBuilder.appendPath("gasstations").appendQueryParameter("lat", String.valueOf(latLng.getLat()))
        .appendQueryParameter("lon", String.valueOf(latLng.getLng()))
        .appendQueryParameter("dist", String.valueOf(distance)).appendQueryParameter("embed", "name,virtual,coordinates,providerId,uri,city").appendQueryParameter("tags", "DKVGasStation");

  }

  @Override
  public MobilityResponseObject getResponseObject()
  {
    return new GasStationResponse();
  }


}
