// Stand-in for the Chartboost interstitial ad service (no registry serves it): it shows no ad.
// It only keeps whether an interstitial is cached and reports to the delegate as the service would.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
	private static Chartboost shared;
	private ChartboostDelegate delegate;
	private boolean cached = false;

	public static Chartboost sharedChartboost() {
		if (shared == null) {
			shared = new Chartboost();
		}
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.delegate = delegate;
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void startSession() {
	}

	/** Caches an interstitial when the delegate allows it. */
	public void cacheInterstitial() {
		// Caches at once with no network request, unlike Chartboost, which fetches an ad first and
		// can fail.
		if (delegate.shouldRequestInterstitial("Default")) {
			cached = true;
			delegate.didCacheInterstitial("Default");
		}
	}

	public boolean hasCachedInterstitial() {
		return cached;
	}

	/** Uses up the cached interstitial when there is one and the delegate lets it show. */
	public void showInterstitial() {
		if (cached && delegate.shouldDisplayInterstitial("Default")) {
			cached = false;
			delegate.didShowInterstitial("Default");
		}
	}

	/** No interstitial is ever on screen, so the back key is never taken. */
	public boolean onBackPressed() {
		return false;
	}

	public interface CBAgeGateConfirmation {
	}
}
