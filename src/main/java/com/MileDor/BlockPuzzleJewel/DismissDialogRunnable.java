/*
 * Dismisses a LoadRunnable's progress dialog once posted to the UI thread, ignoring any exception
 * from dismiss.
 */
package com.MileDor.BlockPuzzleJewel;

class DismissDialogRunnable implements Runnable {
	final LoadRunnable task;
	DismissDialogRunnable(LoadRunnable task) {
		this.task = task;
	}
	@Override
	public void run() {
		if(task.dialog != null) {
			try {
				task.dialog.dismiss();
			}catch(Exception e) {
				
			}
		}
	}
	
}
