/*
 * Dialog button handler that postpones the review request by saving the given timestamp plus three
 * days under "revReq".
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class RateLaterShortListener implements DialogInterface.OnClickListener{

	final Main activity;
	final long timestamp;

	RateLaterShortListener(Main main, long l) {
		this.activity = main;
		timestamp = l;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		SharedPreferences.Editor edit = activity.getPreferences(0).edit();
		// 3*24*60*60*1000 = 259200000 ms, which fits in an int before it is added to the long.
		edit.putLong("revReq", timestamp + 3 * 24 * 60 * 60 * 1000).commit();

	}

}
