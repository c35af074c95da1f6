/*
 * Wraps one Google Analytics tracker built from the tracking id resource. Each send method checks
 * DataManager's usage-data setting anew on every call, so a change to that setting takes effect on
 * the next hit without rebuilding anything.
 */
package de.fenvonia.flinkster.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.multicity.R;

import javax.inject.Inject;

/**
 * Sends screens, events and crashes to Google Analytics, only while the user allows usage data.
 */
public class GoogleAnalyticManager {

	@Inject
	DataManager dataManager;

	private final Tracker tracker;

	public GoogleAnalyticManager(Context context) {
		// Must come before any send: the send methods read dataManager, and injection needs the
		// graph that FlinksterAPIApplication.onCreate builds.
		FlinksterAPIApplication.inject(this);
		tracker = GoogleAnalytics.getInstance(context).newTracker(
				context.getString(R.string.ga_tracking_id));
	}

	public boolean isGoogleAnalyticAvailable() {
		return tracker != null;
	}

	public void sendScreen(String screenName) {
		if (dataManager.isUsageDataEnabled()) {
			// The screen name stays set on the tracker, so later hits from it also carry this
			// name.
			tracker.setScreenName(screenName);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	public void sendEvent(String category, String action) {
		if (dataManager.isUsageDataEnabled()) {
			tracker.send(new HitBuilders.EventBuilder(category, action).build());
		}
	}

	public void sendException(String description, boolean fatal) {
		if (dataManager.isUsageDataEnabled()) {
			tracker.send(new HitBuilders.ExceptionBuilder().setDescription(description)
					.setFatal(fatal).build());
		}
	}
}
