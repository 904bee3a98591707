/*
 * Dialog button handler that puts the activity back on the start menu, refreshes its views for
 * that state, and then calls its reserved hook.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.DialogInterface;

class DialogClickHandler implements DialogInterface.OnClickListener {

	final Main activity;

	DialogClickHandler(Main activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.screenState = activity.SCREEN_START_MENU;
		activity.updateViewsForState();
			activity.reservedHook();
	}			 
	
}
