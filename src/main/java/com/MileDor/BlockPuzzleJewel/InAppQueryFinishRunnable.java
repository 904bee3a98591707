/*
 * Posted to the main thread when InAppQueryThread ends. It dismisses the progress dialog and
 * ignores any error from that, then refreshes the level info and runs the ad loader.
 */
package com.MileDor.BlockPuzzleJewel;

class InAppQueryFinishRunnable implements Runnable
{
	final InAppQueryThread task;

	InAppQueryFinishRunnable(InAppQueryThread task) {
		this.task = task;
	}

	@Override
	public void run()
	{

		// Without a progress dialog, neither the refresh nor the ad load happens.
		if (task.progressDialog != null)
		{
			try
			{
				task.progressDialog.dismiss();
			} catch (Exception e)
			{
			}
			task.activity.updateLevelInfo();
			task.activity.adLoader.run();
		}
		
	}

}
