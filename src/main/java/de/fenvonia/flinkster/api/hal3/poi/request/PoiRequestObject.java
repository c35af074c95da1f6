/*
 * Describes a POI search around a position and builds its URL path and query. It also hands out
 * the result handler and a fresh response object typed by the same POI kind.
 */
package de.fenvonia.flinkster.api.hal3.poi.request;

import android.net.Uri;

import de.fenvonia.flinkster.api.hal3.HAL3JSONObject;
import de.fenvonia.flinkster.api.hal3.IHAL3ResultHandler;
import de.fenvonia.flinkster.api.hal3.model.FLatLng;
import de.fenvonia.flinkster.api.hal3.poi.model.PoiType;
import de.fenvonia.flinkster.api.hal3.poi.response.PoiResponseObject;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

public class PoiRequestObject extends HAL3JSONObject {

	private PoiType poiType;
	private FLatLng latLng;
	private String provider;
	private int radius = 2000;

	private IHAL3ResultHandler resultHandler;
	
	/**
	 * When no handler is set, a new no-op handler is returned on each call, so results are
	 * silently dropped.
	 */
	public IHAL3ResultHandler resultHandler() {
		if(resultHandler == null) {
			return new IHAL3ResultHandler() {
				@Override
				public void handleResponse(HAL3ResponseObject responseObject) {
					
				}
				
				@Override
				public void handleError(HAL3ResponseObject responseObject) {

				}
			};
		}
		return resultHandler;
	}

	/**
	 * poiType and latLng must be set. For a gas station this appends gasstation/geojson, then the
	 * lat, lon, radius and provider query values in that order, with radius 2000 unless it was
	 * changed.
	 */
	public void buildUri(Uri.Builder urlBuilder) {
		urlBuilder.appendPath(poiType.getQueryPath())
				.appendPath("geojson")
					.appendQueryParameter("lat",
						String.valueOf(latLng.getLat()))
				.appendQueryParameter("lon",
						String.valueOf(latLng.getLng()))
				.appendQueryParameter("radius",
						String.valueOf(radius)).appendQueryParameter("provider",
						provider);
	}
	
	public PoiResponseObject getResponseObject() {
		return new PoiResponseObject(poiType);
	}

}
