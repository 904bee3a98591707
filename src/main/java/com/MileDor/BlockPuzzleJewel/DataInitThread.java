/*
 * Loads app data off the UI thread and then creates the PuzzleState instances for indices 0
 * through 8 in order. Only after all of that does it post a DialogDismisser to the activity's main
 * handler, so the progress dialog closes once loading is complete.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.ProgressDialog;

class DataInitThread extends Thread {

	final Main activity;
	final ProgressDialog progressDialog;

	DataInitThread(Main activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override 
	public void run() {
		App.instance.loadData();
		PuzzleState.getInstance(App.instance, 0);
		PuzzleState.getInstance(App.instance, 1);
		PuzzleState.getInstance(App.instance, 2);			
		PuzzleState.getInstance(App.instance, 3);			
		PuzzleState.getInstance(App.instance, 4);			
		PuzzleState.getInstance(App.instance, 5);			
		PuzzleState.getInstance(App.instance, 6);			
		PuzzleState.getInstance(App.instance, 7);
		PuzzleState.getInstance(App.instance, 8);
		activity.mainHandler.post(
				new DialogDismisser(this));
	}
}
