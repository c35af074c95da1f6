package de.fenvonia.flinkster.api.hal3;

import com.seltetec.core.logging.TraceLog;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.error.CustomFaultCode;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.responses.ErrorResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.inject.Inject;

/**
 * Runs one AsyncRequest on a worker thread and hands the outcome to the request's result handler
 * on that thread.
 * <p>
 * The server answers HTTP 200 with one of {"result": ...}, {"error": {faultCode, faultString,
 * detail}} or {"warning": {...}}. The result part goes to the request's response object, read
 * from a parser of its own; an error or warning makes the response unsuccessful. A request
 * without response object only needs a successful HTTP status. Transport failures, other HTTP
 * statuses and unreadable answers reach the handler as an ErrorResponse.
 */
public class AsyncRequestTask extends ParallelTask<AsyncRequest, Void, Void> {

	/**
	 * Fault code for every failure that is not a server outage.
	 */
	private static final String FAULT_EXCEPTION = "exception";

	@Inject
	protected OkHttpClient httpClient;

	public AsyncRequestTask() {
		super();
		FlinksterAPIApplication.inject(this);
	}

	/**
	 * Only the first request is handled. An exception thrown on the way reaches the handler as an
	 * error instead of ending the task.
	 */
	@Override
	protected Void doInBackground(AsyncRequest... params) {
		final AsyncRequest asyncRequest = params[0];

		try {
			executeRequest(httpClient, asyncRequest);
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions that executeRequest lets through, for example from the handler's own
			// methods, come to handleError here.
			asyncRequest.getResultHandler().handleError(errorResponse(e));
		}

		return null;
	}

	/**
	 * Sends the request on the calling thread and tells its result handler the outcome. Also used
	 * by AsyncStoreTask for store requests that go to the server.
	 */
	static void executeRequest(OkHttpClient httpClient, AsyncRequest asyncRequest) {
		final IHAL3ResultHandler resultHandler = asyncRequest.getResultHandler();

		HAL3ResponseObject response;
		try {
			response = fetchResponse(httpClient, asyncRequest);
		} catch (Exception e) {
			// Transport, status and parse failures end here and do not reach doInBackground's
			// catch.
			TraceLog.Log("hal3", "request " + asyncRequest.getRequestId() + " failed: " + e);
			resultHandler.handleError(errorResponse(e));
			return;
		}

		// A null response means the request had no response object, so the HTTP status alone was
		// the answer and counts as success.
		if (response == null || response.isSuccessful()) {
			resultHandler.handleResponse(response);
		} else {
			resultHandler.handleError(response);
		}
	}

	private static HAL3ResponseObject fetchResponse(OkHttpClient httpClient, AsyncRequest asyncRequest)
			throws IOException {

		final Response httpResponse = httpClient.newCall(asyncRequest.getRequest()).execute();
		// The body is read before the status check, so it is consumed and closed for error
		// statuses too.
		final String body = httpResponse.body().string();

		if (!httpResponse.isSuccessful()) {
			// Thrown so faultCodeOf can read the status code.
			throw new HttpStatusException(httpResponse.code(), httpResponse.message());
		}

		final HAL3ResponseObject response = asyncRequest.getHalRequest().getResponseObject();
		if (response == null) {
			// nothing to read, the status is the answer
			return null;
		}

		ObjectMapper mapper = new ObjectMapper();
		JsonNode root = mapper.readTree(body);
		// An empty body, or an answer that is not a JSON object, fails here as unreadable.
		if (root == null || !root.isObject()) {
			throw new IOException("Unexpected answer from " + asyncRequest.getBaseURL());
		}

		// error wins over warning, and warning over result; a null error or warning is ignored.
		if (root.hasNonNull("error")) {
			response.parseError(parserOver(mapper, root.get("error")));
		} else if (root.hasNonNull("warning")) {
			response.parseWarning(parserOver(mapper, root.get("warning")));
		} else if (root.has("result")) {
			// The result subtree is written back to text because parseResponse takes a string.
			asyncRequest.parseResponse(mapper.writeValueAsString(root.get("result")), response);
		} else {
			throw new IOException("Answer without result from " + asyncRequest.getBaseURL());
		}

		return response;
	}

	private static JsonParser parserOver(ObjectMapper mapper, JsonNode node) throws IOException {
		return new JsonFactory().createParser(new StringReader(mapper.writeValueAsString(node)));
	}

	/**
	 * The error a failed call reaches its handler with, also for the store, KML and mobility tasks.
	 */
	public static ErrorResponse errorResponse(Exception e) {
		return new ErrorResponse(new HAL3Error(faultCodeOf(e), messageOf(e)));
	}

	/**
	 * Timeouts and servers that cannot be reached or are down give SERVER_UNAVAILABLE, anything
	 * else "exception".
	 */
	private static String faultCodeOf(Exception e) {
		// Walks the cause chain, so a timeout wrapped in another exception still counts as
		// unavailable.
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof SocketTimeoutException || t instanceof ConnectException
					|| t instanceof UnknownHostException || t instanceof NoRouteToHostException) {
				return CustomFaultCode.SERVER_UNAVAILABLE.getValue();
			}
			if (t instanceof HttpStatusException) {
				int code = ((HttpStatusException) t).code;
				// Only 503 and 504 count as unavailable; other statuses such as 500 give
				// "exception".
				if (code == 503 || code == 504) {
					return CustomFaultCode.SERVER_UNAVAILABLE.getValue();
				}
			}
		}
		return FAULT_EXCEPTION;
	}

	private static String messageOf(Exception e) {
		String message = e.getLocalizedMessage();
		// Some exceptions carry no message; the class name, such as "SocketTimeoutException", is
		// used instead.
		return message != null ? message : e.getClass().getSimpleName();
	}

	private static class HttpStatusException extends IOException {

		private final int code;

		HttpStatusException(int code, String message) {
			// The message reads, for example, "HTTP 503 Service Unavailable", and messageOf passes
			// it on to the error.
			super("HTTP " + code + " " + message);
			this.code = code;
		}
	}
}
