package com.MileDor.BlockPuzzleJewel;

/**
 * Runnable that closes the init progress dialog and then tells the activity that init has
 * finished.
 */
class DialogDismisser implements Runnable
{
	final DataInitThread holder;

	DialogDismisser(DataInitThread holder)
	{
		this.holder = holder;
	}

	@Override
	public void run()
	{
		// With no progress dialog, resumeGame is never called, and if dismiss throws, it is
		// skipped as well.
		if (holder.progressDialog != null)
		{
			try
			{
				holder.progressDialog.dismiss();
				holder.activity.resumeGame();
			} catch (Exception e)
			{
			}
		}
	}
}
