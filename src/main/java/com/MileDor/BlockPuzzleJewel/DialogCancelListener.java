/*
 * Reacts to the user cancelling the task's progress dialog by closing the activity and cancelling
 * the task.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
			final DialogRequestTask task;
			DialogCancelListener(DialogRequestTask task) {
				super();
				this.task = task;
			}

			@Override
			public void onCancel(DialogInterface dialog) {
				this.task.activity.finish();
				this.task.cancel(true);
									
			}
		
		
}
