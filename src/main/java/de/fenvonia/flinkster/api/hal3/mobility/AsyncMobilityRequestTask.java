package de.fenvonia.flinkster.api.hal3.mobility;

import android.net.Uri;

import com.seltetec.core.logging.TraceLog;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.AsyncRequestTask;
import de.fenvonia.flinkster.api.hal3.IHAL3ResultHandler;
import de.fenvonia.flinkster.api.hal3.ParallelTask;
import de.fenvonia.flinkster.api.hal3.mobility.request.MobilityRequestObject;
import de.fenvonia.flinkster.api.hal3.mobility.response.MobilityResponseObject;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.responses.ErrorResponse;

import java.io.StringReader;

import javax.inject.Inject;

/**
 * Runs queries against the mobility service: GET of the app's mobility_base_url followed by the
 * path and query the request appends, no authentication. The answer is JSON without envelope
 * (e.g. the array of gas stations); an object carrying a "faultCode" is read as an error. The
 * result handler is called on the worker thread.
 */
public class AsyncMobilityRequestTask extends ParallelTask<AsyncMobilityRequest, Void, Void> {

	@Inject
	protected OkHttpClient httpClient;

	public AsyncMobilityRequestTask() {
		super();
		// Injection runs in the constructor, so httpClient is set before the task is executed.
		FlinksterAPIApplication.inject(this);
	}

	@Override
	protected Void doInBackground(AsyncMobilityRequest... params) {
		// Requests run one after another on this worker thread, each reporting to its own handler.
		// A failing request does not stop the rest, because executeRequest catches everything.
		for (AsyncMobilityRequest request : params) {
			executeRequest(request, request.getResultHandler());
		}
		return null;
	}

	/**
	 * The base address comes from the app's resources; the request appends its own path segments
	 * and query parameters to it.
	 */
	protected String requestUrl(MobilityRequestObject mobilityRequest) {
		String base = FlinksterAPIApplication.instance.getString(
				de.fenvonia.multicity.R.string.mobility_base_url);
		Uri.Builder urlBuilder = Uri.parse(base).buildUpon();
		mobilityRequest.buildUri(urlBuilder);
		return urlBuilder.build().toString();
	}

	protected void executeRequest(AsyncMobilityRequest asyncRequest, IHAL3ResultHandler resultHandler) {
		// Declared outside the try so the catch can log it. It is still null when building the URL
		// is what failed.
		String url = null;
		try {
			url = requestUrl(asyncRequest.getMobilityRequest());
			Request httpRequest = new Request.Builder()
					.url(url)
					.header("User-Agent", "flinkster.android/2.1")
					.get()
					.build();
			Response httpResponse = httpClient.newCall(httpRequest).execute();
			// Reading the body also closes it, on failure as well.
			String body = httpResponse.body().string();
			if (!httpResponse.isSuccessful()) {
				TraceLog.Log("hal3", "mobility " + url + ": HTTP " + httpResponse.code());
				resultHandler.handleError(new ErrorResponse(new HAL3Error(
						String.valueOf(httpResponse.code()), httpResponse.message())));
				return;
			}

			MobilityResponseObject response = asyncRequest.getMobilityResponse();
			JsonParser jsonParser = new JsonFactory().createParser(new StringReader(body));
			try {
				// The error check is a text test. An array result always goes to parse. Any object
				// whose text contains the quoted word faultCode goes to parseError.
				if (body.trim().startsWith("{") && body.contains("\"faultCode\"")) {
					response.parseError(jsonParser);
				} else {
					response.parse(jsonParser);
				}
			} finally {
				jsonParser.close();
			}

			// After parsing, the response object alone decides which handler method is called.
			if (response.isSuccessful()) {
				resultHandler.handleResponse(response);
			} else {
				resultHandler.handleError(response);
			}
		} catch (Exception e) {
			TraceLog.Log("hal3", "mobility " + url + " failed: " + e);
			resultHandler.handleError(AsyncRequestTask.errorResponse(e));
		}
	}
}
