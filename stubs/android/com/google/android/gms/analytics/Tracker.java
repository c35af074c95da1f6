// Stand-in for Google Analytics' Tracker (see GoogleAnalytics): keeps and logs the hits it is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * sentHits() is not part of the Google Analytics Tracker; it returns a copy, so callers cannot
 * change the recorded hits.
 */
public class Tracker {

	private final String trackingId;
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public synchronized void send(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(hit);
		if (screenName != null) {
			sent.put("&cd", screenName);
		}
		hits.add(sent);
		Log.d("Analytics", trackingId + " " + sent);
	}

	public synchronized List<Map<String, String>> sentHits() {
		return new ArrayList<Map<String, String>>(hits);
	}
}
