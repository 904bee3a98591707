/*
 * Reports ad load results back to the Main activity, either marking the request as settled or
 * scheduling another load attempt.
 */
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
		// A no-fill result counts as settled; any other error retries the loader after 20 seconds
		// unless an earlier request already succeeded.
		if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
			activity.adRequested = true;
		} else
			if (!activity.adRequested)
				activity.pauseHandler.postDelayed(activity.adLoader, 20000);
	}
	
	@Override
	public void onAdLoaded() {
		activity.adRequested = true;		
	}
	
}
