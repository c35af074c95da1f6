package de.fenvonia.flinkster.api.hal3;

import com.squareup.okhttp.OkHttpClient;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;
import de.fenvonia.flinkster.api.hal3.requests.StoreRequest;

import javax.inject.Inject;

/**
 * Runs a store request on a worker thread. A request the local store can answer is answered from
 * it; any other request is sent to HAL3 like a normal request.
 */
public class AsyncStoreTask extends ParallelTask<HAL3RequestObject, Void, Void> {

	@Inject
	protected OkHttpClient httpClient;

	public AsyncStoreTask() {
		super();
		FlinksterAPIApplication.inject(this);
	}

	/**
	 * Only the first request is handled. An exception thrown on the way reaches the handler as an
	 * error instead of ending the task.
	 */
	@Override
	protected Void doInBackground(HAL3RequestObject... params) {
		// Only the first request is used. Called with no request, the task throws here, before the
		// try, so no handler is told.
		final HAL3RequestObject request = params[0];

		try {
			// A StoreRequest whose executeRequest returns false goes on to HAL3, like every other
			// request type.
			if (request instanceof StoreRequest && ((StoreRequest) request).executeRequest()) {
				request.resultHandler().handleResponse(request.getResponseObject());
			} else {
				AsyncRequestTask.executeRequest(httpClient, new HALPostRequest(request));
			}
		} catch (Exception e) {
			e.printStackTrace();
			request.resultHandler().handleError(AsyncRequestTask.errorResponse(e));
		}

		return null;
	}
}
