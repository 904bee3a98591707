/*
 * Finishes a level-data request. The result handed to onPostExecute is cast to a Map, the parent
 * task's handling runs first, and then the "data" int array goes to applyLevelData. A null result
 * shows the network error message.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.Activity;

import java.util.Map;

class LevelsUNLoadTask extends DialogRequestTask
{
	LevelsUNLoadTask(LevelsUN parent, Activity context)
	{
		super(context);
		this.levels = parent;
	}

	@SuppressWarnings("unchecked")
    protected void handleResult(Map result)
	{
		super.handleResult(result);
		if (result != null)
		{
			int data[] = (int[])result.get("data");
			levels.applyLevelData(data);
		} else
		{
			levels.showMessage(levels.getString(R.string.network_error));
		}
	}

	protected void onPostExecute(Object result)
	{
		handleResult((Map)result);
	}

	final LevelsUN levels;
}
