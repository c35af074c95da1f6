/*
 * Reports each uncaught exception to GoogleAnalyticManager as the thread name followed by the
 * throwable's text, with the second argument set to true. Afterwards it chains to the handler
 * given at construction, when there is one, so the usual crash handling still runs.
 */
package de.fenvonia.flinkster.error;

import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;

import javax.inject.Inject;

/**
 * Reports uncaught exceptions to analytics, then hands them on to the handler it replaced.
 */
public class GAExceptionHandler implements Thread.UncaughtExceptionHandler {

	@Inject
	GoogleAnalyticManager googleAnalytic;

	private final Thread.UncaughtExceptionHandler previous;

	public GAExceptionHandler(Thread.UncaughtExceptionHandler previous) {
		this.previous = previous;
		// Injected in the constructor because the handler is created with new rather than through
		// the object graph.
		FlinksterAPIApplication.inject(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		googleAnalytic.sendException(thread.getName() + ": " + throwable, true);
		if (previous != null) {
			previous.uncaughtException(thread, throwable);
		}
	}
}
