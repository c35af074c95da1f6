package de.fenvonia.flinkster.api.hal3;

import android.os.AsyncTask;

/**
 * AsyncTask that runs on the shared thread pool instead of the serial executor, so requests do not
 * wait for each other.
 */
public abstract class ParallelTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> executeParallel(Params... params) {
		// Tasks started this way run side by side and may finish in any order.
		return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}
}
