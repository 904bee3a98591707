/*
 * Dialog button handler that stores a later review-request time under "revReq" in the activity's
 * private preferences: the given timestamp plus a fixed offset.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class RateLaterLongListener implements DialogInterface.OnClickListener{

	final Main activity;
	final long timestamp;

	RateLaterLongListener(Main main, long l) {
		this.activity = main;
		timestamp = l;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		SharedPreferences.Editor edit = activity.getPreferences(0).edit();
		edit.putLong("revReq", timestamp + 1471228928L).commit();

	}

}
