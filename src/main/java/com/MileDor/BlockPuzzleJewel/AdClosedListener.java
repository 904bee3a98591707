/*
 * Calls requestNewInterstitial on the owning activity each time the ad it listens to reports that
 * it was closed.
 */
package com.MileDor.BlockPuzzleJewel;

import com.google.android.gms.ads.AdListener;

class AdClosedListener extends AdListener
{
	final Main activity;

	AdClosedListener(Main main) {
		this.activity = main;
	}

	@Override
	public void onAdClosed()
	{

		activity.requestNewInterstitial();

	}

}
