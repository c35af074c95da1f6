package de.fenvonia.flinkster.api.hal3.kml;

import de.fenvonia.flinkster.api.hal3.IHAL3ResultHandler;

/**
 * One station-zone download as run by AsyncKMLRequestTask.
 */
public class AsyncKMLRequest {

	private KmlRequestObject kmlRequest;

	public AsyncKMLRequest(KmlRequestObject kmlRequest) {
		// Kept as given. Every getter delegates to it, so a null request fails on first use.
		this.kmlRequest = kmlRequest;
	}

	public KmlRequestObject getKmlRequest() {
		return kmlRequest;
	}

	/**
	 * Never null: a request without its own handler yields a no-op one.
	 */
	public IHAL3ResultHandler getResultHandler() {
		return kmlRequest.resultHandler();
	}

	/**
	 * Each call returns a new, empty response.
	 */
	public KmlResponseObject getKmlResponse() {
		return kmlRequest.getResponseObject();
	}
}
