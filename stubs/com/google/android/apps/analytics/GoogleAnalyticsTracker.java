// Stand-in for the analytics tracker (no registry serves it): it sends nothing anywhere.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	/**
	 * Ignores its arguments; the real tracker starts dispatching here.
	 */
	public void start(String accountId, int dispatchPeriod, Context context) {
	}

	public void trackEvent(String category, String action, String label, int value) {
	}

	public void trackPageView(String page) {
	}

	public void stop() {
	}
}
