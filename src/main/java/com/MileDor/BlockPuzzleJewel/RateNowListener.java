/*
 * Dialog button handler for rating now. It opens the game's store page, then stores the given time
 * plus ten days under "revReq" in the activity's preferences.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

class RateNowListener implements DialogInterface.OnClickListener{

	final Main activity;
	final long revisitTime;
	
	RateNowListener(Main main, long l) {
		this.activity = main;
		this.revisitTime = l;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.MileDor.BlockPuzzleJewel"));
    	activity.startActivity(i);
		SharedPreferences.Editor edit = activity.getPreferences(0).edit();
		// 10*24*60*60*1000 = 864000000 ms, computed as an int and still within int range.
		edit.putLong("revReq", revisitTime + 10 * 24 * 60 * 60 * 1000).commit();

	}

}
