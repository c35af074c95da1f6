package de.fenvonia.flinkster.api.hal3;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.squareup.okhttp.Request;

import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;
import java.io.StringReader;

/**
 * One HTTP call for a request object, run by AsyncRequestTask. Subclasses build the HTTP request
 * and name the server.
 */
public abstract class AsyncRequest {

	private final HAL3RequestObject halRequest;

	/**
	 * Zero until setRequestId is called.
	 */
	private long requestId;

	public AsyncRequest(HAL3RequestObject halRequest) {
		this.halRequest = halRequest;
	}

	public HAL3RequestObject getHalRequest() {
		return halRequest;
	}

	/**
	 * Called on every run, on the worker thread.
	 */
	public abstract Request getRequest();

	public abstract String getBaseURL();

	public long getRequestId() {
		return requestId;
	}

	/**
	 * Also sets the id on the request object, which keeps it for reruns.
	 */
	public void setRequestId(long requestId) {
		this.requestId = requestId;
		halRequest.setRequestId(requestId);
	}

	/**
	 * Requests with higher priority run at once, others wait in HAL3Client's queue.
	 */
	public boolean isHigherPriority() {
		return halRequest.isHigherPriority();
	}

	/**
	 * Never null, see HAL3RequestObject.resultHandler().
	 */
	public IHAL3ResultHandler getResultHandler() {
		return halRequest.resultHandler();
	}

	/**
	 * Reads the result part of the server's answer into the response object. The response reads a
	 * parser of its own over the result text, so it may also take the text from the parser's
	 * reader. Subclasses whose response is read differently override this.
	 */
	protected void parseResponse(String resultJson, HAL3ResponseObject response) throws IOException {
		JsonParser parser = new JsonFactory().createParser(new StringReader(resultJson));
		try {
			response.parse(parser);
		} finally {
			// Closed even when parse throws; the IOException still reaches the caller.
			parser.close();
		}
	}
}
