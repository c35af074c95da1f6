/*
 * Runs a POI lookup on a background thread and reports the outcome to the request's result
 * handler. executeRequest builds an HTTPS URL from fixed path segments plus the request's own path
 * and query. It adds User-Agent and Basic authorization headers and runs the call synchronously on
 * the injected OkHttp client. The body is parsed into the request's response object, whose success
 * flag picks handleResponse or handleError; any exception becomes an ErrorResponse instead. The
 * constructor injects the dependencies through the application graph.
 */
package de.fenvonia.flinkster.api.hal3.poi;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.seltetec.core.logging.TraceLog;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.IHAL3ResultHandler;
import de.fenvonia.flinkster.api.hal3.ParallelTask;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.poi.request.PoiRequestObject;
import de.fenvonia.flinkster.api.hal3.poi.response.PoiResponseObject;
import de.fenvonia.flinkster.api.hal3.responses.ErrorResponse;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.inject.Inject;

public class AsyncPoiRequestTask extends
		ParallelTask<AsyncPoiRequest, Void, Void> {

	private String authority = "poi-service.example";
	private String basePath1 = "poiservice";
	private String basePath2 = "rest";
	private String basePath3 = "v1";

	private boolean debug = true;

	@Inject
	protected OkHttpClient httpClient;

	@Inject
	protected DataManager dataManager;

	@Inject
	protected Context applicationContext;

	public AsyncPoiRequestTask() {
		super();
		FlinksterAPIApplication.inject(this);
	}

	protected void log(String prefix, String message) {
		log(prefix, message, 4000);
	}

	/**
	 * Logs the message in 200-character slices up to about length characters; for example, 450
	 * characters give slices 0-200, 200-400 and 400-450. The cap only limits where a slice starts,
	 * so the last slice can run up to 199 characters past length.
	 */
	protected void log(String prefix, String message, int length) {
		int endIndex = Math.min(message.length(), length);

		// log in chunks of 200 characters
		for (int i = 0; i < endIndex; i += 200) {
			TraceLog.Log(
					prefix,
					message.substring(i,
							Math.min(message.length(), i + 200)));
		}
	}
	
	@Override
	protected Void doInBackground(AsyncPoiRequest... params) {
		// Only the first request is processed; any further arguments are ignored.
		final AsyncPoiRequest asyncRequest = params[0];

		try {
			executeRequest(asyncRequest, asyncRequest.getResultHandler());
		} catch (Exception e) {
			// Catches failures that escape executeRequest's own handler, so the caller still gets
			// an error callback.
			asyncRequest.getResultHandler().handleError(
					new ErrorResponse(new HAL3Error("exception", e
							.getLocalizedMessage())));
		}

		return null;
	}

	protected URL requestUrl(PoiRequestObject poiRequest) {

		Uri.Builder urlBuilder = new Uri.Builder();

		urlBuilder.scheme("https").authority(authority).appendPath(basePath1)
				.appendPath(basePath2).appendPath(basePath3);

		poiRequest.buildUri(urlBuilder);

		// Stays null if the built string is not a valid URL; the stack trace is printed and null
		// is returned.
		URL url = null;
		try {
			url = new URL(urlBuilder.build().toString());
		} catch (MalformedURLException e) {

			e.printStackTrace();
		}

		return url;
	}

	private void addBasicAuth(Request.Builder builder) {

		// NO_WRAP keeps the encoded credentials free of line breaks, which a header value cannot
		// contain.
		final String basicAuth = "Basic "
				+ Base64.encodeToString("CLIENT_ID:CLIENT_SECRET".getBytes(),
						Base64.NO_WRAP);
		builder.addHeader("Authorization", basicAuth);
	}

	protected void executeRequest(final AsyncPoiRequest asyncRequest,
			final IHAL3ResultHandler resultHandler) {

		PoiRequestObject poiRequest = asyncRequest.getPoiRequest();
		final URL url = requestUrl(poiRequest);

		final Request.Builder builder = new Request.Builder().url(url).header(
				"User-Agent", "flinkster.android/2.1");

		addBasicAuth(builder);

		final Request httpRequest = builder.build();

		
		try {
			final Response httResponse = httpClient.newCall(httpRequest)
					.execute();
			// Non-2xx statuses become an IOException, so the catch below reports them through
			// handleError.
			if (!httResponse.isSuccessful())
				throw new IOException("Unexpected code " + httResponse);

			PoiResponseObject poiResponse = asyncRequest.getPoiResponse();

			JsonFactory jsonfactory = new JsonFactory();
			String responseBody = httResponse.body().string();

			log("response", url.toString());
			log("response", responseBody);

			JsonParser jsonParser = jsonfactory
					.createParser(new StringReader(responseBody));

			// This is a plain substring test: any body containing faultCode anywhere, even inside
			// a value, goes to the error parser.
			if (responseBody.contains("faultCode")) {
				poiResponse.parseError(jsonParser);
			} else {
				poiResponse.parse(jsonParser);
			}

			// The parsed object's own success flag, not the HTTP status, chooses which callback
			// runs.
			if (poiResponse.isSuccessful()) {
				resultHandler.handleResponse(poiResponse);
			} else {
				resultHandler.handleError(poiResponse);
			}

		} catch (Exception e) {
			e.printStackTrace();
			resultHandler.handleError(new ErrorResponse(new HAL3Error(
					"exception", e.getLocalizedMessage())));
			log("hal3", "error downloading");
		}
	}

}
