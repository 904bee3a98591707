/*
 * Stand-in for Chartboost's delegate: the questions and events the app's ChartboostListener
 * answers. The stand-in SDK shows nothing, so it calls none of them.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Chartboost.CBAgeGateConfirmation;
import com.chartboost.sdk.Model.CBError.CBClickError;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

public interface ChartboostDelegate {
	boolean shouldDisplayLoadingViewForMoreApps();

	boolean shouldRequestInterstitialsInFirstSession();

	void didFailToLoadInterstitial(String location, CBImpressionError error);

	void didFailToLoadMoreApps(CBImpressionError error);

	boolean shouldDisplayMoreApps();

	boolean shouldDisplayInterstitial(String location);

	boolean shouldRequestInterstitial(String location);

	boolean shouldRequestMoreApps();

	void didDismissInterstitial(String location);

	void didCloseInterstitial(String location);

	void didClickInterstitial(String location);

	void didShowInterstitial(String location);

	void didCacheInterstitial(String location);

	void didCacheMoreApps();

	void didDismissMoreApps();

	void didCloseMoreApps();

	void didClickMoreApps();

	void didShowMoreApps();

	boolean shouldPauseClickForConfirmation(CBAgeGateConfirmation confirmation);

	void didFailToRecordClick(String location, CBClickError error);
}
