/*
 * Requests the activity's banner ad once, guarded by the adRequested and adShown flags, and hides
 * the banner once ads are removed. It runs as a Runnable, so it can be posted or called directly.
 */
package com.MileDor.BlockPuzzleJewel;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;

class AdLoader implements Runnable
{

	final Main activity;

	AdLoader(Main main)
	{
		this.activity = main;
	}

	@Override
	public void run()
	{
		if (activity.bannerAd != null && !activity.adRequested)
		{
			if(activity.bannerAd != null && !activity.adShown){
			// Set before the load, so a later run skips the request; the flag is set even when
			// adsRemoved keeps loadAd from running.
			activity.adRequested = true;
			AdRequest adRequest = new AdRequest.Builder().build();
			Log.e("", "LOAD AD");
			if(!App.instance.adsRemoved)
			activity.bannerAd.loadAd(adRequest);
			
			}

		}
		// Checked apart from the request branch, so the banner is hidden even after a request was
		// already made.
		if(App.instance.adsRemoved)
		{
			if(activity.bannerAd != null)
			{ activity.bannerAd.setVisibility(View.GONE);

			}			
		}
		
	}

}
