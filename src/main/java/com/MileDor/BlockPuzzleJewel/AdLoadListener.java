package com.MileDor.BlockPuzzleJewel;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class AdLoadListener extends AdListener {

	final Main activity;

	AdLoadListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
			activity.adRequestDone = true;
		} else
			if (!activity.adRequestDone)
				activity.adHandler.postDelayed(activity.adReloadRunnable, 20000);
	}
	
	@Override
	public void onAdLoaded() {
		activity.adRequestDone = true;		
	}
	
}
