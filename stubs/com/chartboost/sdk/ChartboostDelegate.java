// Stand-in for the Chartboost ad service's callback interface (no registry serves it).
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public interface ChartboostDelegate {
	boolean shouldRequestInterstitial(String location);

	boolean shouldRequestInterstitialsInFirstSession();

	boolean shouldDisplayInterstitial(String location);

	void didCacheInterstitial(String location);

	/**
	 * Never called by this stub's Chartboost, which cannot fail a load; the real service reports
	 * failed loads here.
	 */
	void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);

	void didShowInterstitial(String location);

	void didDismissInterstitial(String location);

	void didCloseInterstitial(String location);

	void didClickInterstitial(String location);

	boolean shouldRequestMoreApps();

	boolean shouldDisplayMoreApps();

	boolean shouldDisplayLoadingViewForMoreApps();

	void didCacheMoreApps();

	void didFailToLoadMoreApps(CBError.CBImpressionError error);

	void didShowMoreApps();

	void didDismissMoreApps();

	void didCloseMoreApps();

	void didClickMoreApps();

	void didFailToRecordClick(String uri, CBError.CBClickError error);

	boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation callback);
}
