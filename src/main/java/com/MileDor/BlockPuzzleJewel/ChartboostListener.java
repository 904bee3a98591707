/*
 * Chartboost delegate that allows every interstitial and more-apps request and display, and never
 * pauses clicks for age-gate confirmation. It ignores load failures, failed click records and
 * every more-apps event. The interstitial show, click, close and dismiss callbacks each report to
 * the activity through recordLastShown, so one ad can call it more than once. Caching and clicks
 * are also written to the error log.
 */
package com.MileDor.BlockPuzzleJewel;

import android.util.Log;

import com.chartboost.sdk.Chartboost.CBAgeGateConfirmation;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError.CBClickError;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

class ChartboostListener implements ChartboostDelegate
{

	final Main activity;
	
	ChartboostListener(Main main) {
		this.activity = main;
	}

	@Override
	public boolean shouldDisplayLoadingViewForMoreApps()
	{
		// Returning true lets the SDK show a loading view while the more-apps page loads.
		return true;

	}

	@Override
	public boolean shouldRequestInterstitialsInFirstSession()
	{
		return true;
	}

	/**
	 * Load failures are ignored, and no retry is started here.
	 */
	@Override
	public void didFailToLoadInterstitial(String location, CBImpressionError error)
	{

	}

	@Override
	public void didFailToLoadMoreApps(CBImpressionError error)
	{

	}

	@Override
	public boolean shouldDisplayMoreApps()
	{

		return true;
	}

	@Override
	public boolean shouldDisplayInterstitial(String location)
	{

		return true;
	}

	@Override
	public boolean shouldRequestInterstitial(String location)
	{
		return true;
	}

	@Override
	public boolean shouldRequestMoreApps()
	{
		return true;
	}

	@Override
	public void didDismissInterstitial(String location)
	{
		// recordLastShown can run several times for one ad, since show, click, close and
		// dismiss all call it.
		activity.recordLastShown();
	}

	@Override
	public void didCloseInterstitial(String location)
	{
		activity.recordLastShown();

	}

	@Override
	public void didClickInterstitial(String location)
	{
		Log.e("", "CLICKED !!!!!!!!!!!!");

		activity.recordLastShown();

	}

	@Override
	public void didShowInterstitial(String location)
	{
		activity.recordLastShown();

	}

	@Override
	public void didCacheInterstitial(String location)
	{
		// Only logs; a cached ad is not yet counted as shown, so recordLastShown is not called.
		Log.e("", "CACHEDDD !!!!!!!!!!!!");
	}

	@Override
	public void didCacheMoreApps()
	{

	}

	@Override
	public void didDismissMoreApps()
	{

	}

	@Override
	public void didCloseMoreApps()
	{

	}

	@Override
	public void didClickMoreApps()
	{

	}

	@Override
	public void didShowMoreApps()
	{

	}

	@Override
	public boolean shouldPauseClickForConfirmation(CBAgeGateConfirmation confirmation)
	{
		
		// Returning false lets clicks go ahead without waiting for an age-gate confirmation.
		return false;
	}

	@Override
	public void didFailToRecordClick(String location, CBClickError error)
	{
		
		
	}
	

}
