/*
 * Posted to the main thread to add 10 hints after a hints purchase has been consumed.
 */
package com.MileDor.BlockPuzzleJewel;

class PurchaseRewardRunnable implements Runnable
{

	final InAppQueryThread task;

	PurchaseRewardRunnable(InAppQueryThread task) {
		this.task = task;
	}

	@Override
	public void run()
	{
		task.activity.addHints(10);
	}
	
}
