// Stand-in for Google Analytics' HitBuilders (see GoogleAnalytics): hits as parameter maps.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * build() returns only the fields shown here; this stub has none of the other setters of the
 * Google Analytics builders.
 */
public class HitBuilders {

	public static class ScreenViewBuilder {
		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "screenview");
			return hit;
		}
	}

	public static class EventBuilder {
		private final String category;
		private final String action;

		public EventBuilder(String category, String action) {
			this.category = category;
			this.action = action;
		}

		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "event");
			hit.put("&ec", category);
			hit.put("&ea", action);
			return hit;
		}
	}

	public static class ExceptionBuilder {
		private String description;
		private boolean fatal;

		public ExceptionBuilder setDescription(String description) {
			this.description = description;
			return this;
		}

		public ExceptionBuilder setFatal(boolean fatal) {
			this.fatal = fatal;
			return this;
		}

		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "exception");
			hit.put("&exd", description);
			hit.put("&exf", fatal ? "1" : "0");
			return hit;
		}
	}
}
