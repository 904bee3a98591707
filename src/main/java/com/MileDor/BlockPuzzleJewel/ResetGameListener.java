package com.MileDor.BlockPuzzleJewel;

import android.content.DialogInterface;

class ResetGameListener implements DialogInterface.OnClickListener{

	final Main activity;

	ResetGameListener(Main main) {
		this.activity =main;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Stops the running game before startTimeAttack starts a new one.
		activity.gameTimer.pause();
		activity.lastSolvedCount = 0;
		activity.startTimeAttack();
	}

}
