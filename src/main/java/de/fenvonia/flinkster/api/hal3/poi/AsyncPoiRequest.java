/*
 * Pairs a POI request with what the background task needs from it, passing calls for the result
 * handler and the response object through to the wrapped request.
 */
package de.fenvonia.flinkster.api.hal3.poi;

import de.fenvonia.flinkster.api.hal3.IHAL3ResultHandler;
import de.fenvonia.flinkster.api.hal3.poi.request.PoiRequestObject;
import de.fenvonia.flinkster.api.hal3.poi.response.PoiResponseObject;

public class AsyncPoiRequest {

	private PoiRequestObject poiRequest;
	
	
	public AsyncPoiRequest(PoiRequestObject poiRequest) {
		this.poiRequest = poiRequest;
	}
	
	public PoiRequestObject getPoiRequest() {
		return poiRequest;
	}

	public IHAL3ResultHandler getResultHandler() {
		return poiRequest.resultHandler();
	}

	/**
	 * Returns a new response object on every call, because the request builds one each time it is
	 * asked.
	 */
	public PoiResponseObject getPoiResponse() {
		return poiRequest.getResponseObject();
	}


}
