/*
 * Wraps one mobility request and passes on its result handler and response object. Both are
 * fetched from the wrapped request on every call.
 */
package de.fenvonia.flinkster.api.hal3.mobility;

import de.fenvonia.flinkster.api.hal3.IHAL3ResultHandler;
import de.fenvonia.flinkster.api.hal3.mobility.request.MobilityRequestObject;
import de.fenvonia.flinkster.api.hal3.mobility.response.MobilityResponseObject;

/**
 * One query to the mobility service as run by AsyncMobilityRequestTask.
 */
public class AsyncMobilityRequest {

	/**
	 * Not checked for null; both getters below call methods on it.
	 */
	private MobilityRequestObject mobilityRequest;

	public AsyncMobilityRequest(MobilityRequestObject mobilityRequest) {
		this.mobilityRequest = mobilityRequest;
	}

	public MobilityRequestObject getMobilityRequest() {
		return mobilityRequest;
	}

	public IHAL3ResultHandler getResultHandler() {
		return mobilityRequest.resultHandler();
	}

	public MobilityResponseObject getMobilityResponse() {
		return mobilityRequest.getResponseObject();
	}
}
