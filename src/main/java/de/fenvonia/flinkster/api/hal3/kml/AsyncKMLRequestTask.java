package de.fenvonia.flinkster.api.hal3.kml;

import com.seltetec.core.logging.TraceLog;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.AsyncRequestTask;
import de.fenvonia.flinkster.api.hal3.IHAL3ResultHandler;
import de.fenvonia.flinkster.api.hal3.ParallelTask;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.responses.ErrorResponse;

import javax.inject.Inject;

/**
 * Downloads station zones: a plain GET of each request's KML link, no authentication. The text
 * goes to a KmlResponseObject; the result handler is called on the worker thread.
 */
public class AsyncKMLRequestTask extends ParallelTask<AsyncKMLRequest, Void, Void> {

	@Inject
	protected OkHttpClient httpClient;

	public AsyncKMLRequestTask() {
		super();
		FlinksterAPIApplication.inject(this);
	}

	@Override
	protected Void doInBackground(AsyncKMLRequest... params) {
		// The requests run one after another on this worker thread. executeRequest catches every
		// Exception, so one failed download does not stop the rest.
		for (AsyncKMLRequest request : params) {
			executeRequest(request, request.getResultHandler());
		}
		return null;
	}

	/**
	 * Every outcome reaches the handler: the zone, an empty document as an error, or a failed
	 * download as an ErrorResponse (SERVER_UNAVAILABLE when the server cannot be reached in time).
	 */
	protected void executeRequest(AsyncKMLRequest asyncRequest, IHAL3ResultHandler resultHandler) {
		String url = asyncRequest.getKmlRequest().getUrl();
		// Reported to the handler without any network call.
		if (url == null) {
			resultHandler.handleError(new ErrorResponse(new HAL3Error("kml", "station has no KML link")));
			return;
		}

		try {
			Request httpRequest = new Request.Builder()
					.url(url)
					.header("User-Agent", "flinkster.android/2.1")
					.get()
					.build();
			Response httpResponse = httpClient.newCall(httpRequest).execute();
			// Reading the body also closes it, on failure as well.
			String kmlText = httpResponse.body().string();
			// The body has already been read, so it is closed even for an error status.
			if (!httpResponse.isSuccessful()) {
				TraceLog.Log("hal3", "kml " + url + ": HTTP " + httpResponse.code());
				// The fault code is the status number as text, e.g. "404".
				resultHandler.handleError(new ErrorResponse(new HAL3Error(
						String.valueOf(httpResponse.code()), httpResponse.message())));
				return;
			}

			KmlResponseObject response = asyncRequest.getKmlResponse();
			response.parseResult(kmlText);

			// A document without coordinates was marked as an error by parseResult and goes to
			// handleError.
			if (response.isSuccessful()) {
				resultHandler.handleResponse(response);
			} else {
				resultHandler.handleError(response);
			}
		} catch (Exception e) {
			// also a link that is no valid URL
			TraceLog.Log("hal3", "kml " + url + " failed: " + e);
			resultHandler.handleError(AsyncRequestTask.errorResponse(e));
		}
	}
}
