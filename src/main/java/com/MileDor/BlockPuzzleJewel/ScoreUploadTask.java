/*
 * Request task that handles the profile's score response. A result of 1 restores scores when a
 * "score" entry is present and shows the logged view. Any other result shows the not-logged view,
 * and a null result also shows a network error first. Cancelling the task finishes the profile
 * screen.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.Activity;

import java.util.Map;

class ScoreUploadTask extends DialogRequestTask
{
	final MtoyProfile profile;

	ScoreUploadTask(MtoyProfile profile, Activity activity) {
		super(activity);
		this.profile = profile;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void handleResult(Map result)
	{
		super.handleResult(result);
		
		if (result == null)
		{
			profile.showErrorDialog(profile.getString(R.string.network_error));
			profile.showNotLoggedView();
		} else if (result.get("result").equals(new Integer(1)))
		{
			// When present, score is expected as an Object[][].
			if (result.containsKey("score"))
				MtoyProfile.restoreScores(profile, (Object[][]) result.get("score"));
			profile.showLoggedView();
		} else
			profile.showNotLoggedView();
	}

	@Override
	protected void onCancelled()
	{
		profile.finish();
	}

	@Override
	protected void onPostExecute(Object result)
	{
		handleResult((Map) result);
	}
	
}
