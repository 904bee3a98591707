/*
 * Runs on a worker thread. It loads save data with blocking calls, then posts a
 * DismissDialogRunnable so the dialog is dismissed on the UI thread.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.ProgressDialog;

final class LoadRunnable implements Runnable {
	final Main main;
	final ProgressDialog dialog;
	
	LoadRunnable(Main main, ProgressDialog dialog) {
		this.main = main;
		this.dialog = dialog;
		
	}
	@Override
	public void run() {
		
		SaveDataLoader.loadSnapshotData(main);
		
		main.runOnUiThread(new DismissDialogRunnable(this));
	}
	}
