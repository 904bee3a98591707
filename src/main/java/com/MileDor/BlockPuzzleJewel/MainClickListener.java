/*
 * Single click listener for the activity's menu and game buttons. It compares the clicked view
 * against each button field in turn and calls the matching activity action. The leaderboard and
 * achievement buttons open Google Play Games screens only when the user is signed in. The
 * more-games and coloris buttons open the promo's ad URL.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.games.Games;

class MainClickListener implements View.OnClickListener
{
	final Main activity;

	MainClickListener(Main main) {
		this.activity = main;
	}

	@Override
	public void onClick(View v)
	{

		// The branches are exclusive: the first matching field wins, and a view that matches none
		// does nothing.
		if (v == activity.playButton)
			activity.chooseDifficulty();
		else if (v == activity.timeAttackButton)
			activity.showTimeAttackDialog();
		else if (v == activity.settingsButton)
			activity.openPreferences();
		else if (v == activity.moreGamesButton || v == activity.colorisButton) {
			// ACTION_VIEW on the parsed promo URL lets the system pick the app that opens it.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(App.instance.promo.getAdUrl()));
			activity.startActivity(i);
		}
		
		else if(v==activity.profileButton)
		{ activity.openProfile();
		}
		else if (v == activity.scoreButton)
		{
			// Without sign-in, a message is shown instead. REQUEST_UNUSED is the request code
			// returned with the result.
			if (activity.isSignedIn())
			{
				activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(activity.getGameHelper().getApiClient()), activity.REQUEST_UNUSED);
			} else
			{
				activity.showMessage(activity.getString(R.string.leaderboards_not_available));
			}
		} else if (v == activity.achievementButton)
		{
			if (activity.isSignedIn())
			{
				activity.startActivityForResult(Games.Achievements.getAchievementsIntent(activity.getGameHelper().getApiClient()), activity.REQUEST_UNUSED);
			} else
			{
				activity.showMessage(activity.getString(R.string.achievements_not_available));
			}
		}
		
		else if (v == activity.howToPlayButton)
		{
			activity.showHelpDialog();
		}
		else if (v == activity.signInButton)
		{
			// recordLastShown is called before sign-in starts.
			activity.recordLastShown();
			activity.beginUserInitiatedSignIn();
		}
		else if (v == activity.logoutButton)
		{
			activity.signOut();
			// updateViewsForState runs right after signOut, so the views reflect the signed-out
			// state.
			activity.updateViewsForState();
		}
		else if (v == activity.helpImage)
			activity.buyHints();
		else if (v == activity.nextImage)
			activity.nextLevel();
		else if (v == activity.shotButton)
			activity.openLevels();
		else if (v == activity.prmButton || v == activity.tyfButton)
			activity.buyProduct();
		

	}
}
