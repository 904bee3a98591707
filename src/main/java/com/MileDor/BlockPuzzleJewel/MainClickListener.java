package com.MileDor.BlockPuzzleJewel;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Single click handler for every menu button, matched by identity against the activity's fields.
 */
class MainClickListener implements View.OnClickListener
{
	final Main activity;

	MainClickListener(Main main) {
		this.activity = main;
	}

	@Override
	public void onClick(View v)
	{

		if (v == activity.newGameButton)
			activity.newGame();
		else if (v == activity.continueButton)
			activity.continueGame();
		else if (v == activity.timeModeButton)
			activity.startTimeMode();
		else if (v == activity.menuButton)
			activity.showMenu();
		else if (v == activity.settingsButton)
			activity.showSettings();
		else if (v == activity.rateButton)
		{
		  Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.MileDor.BlockPuzzleJewel"));
		  activity.startActivity(i);
		}
		else if (v == activity.replayButton)
		{
			// Replay acts only in gameMode 2, and in any other mode the tap is ignored.
			if (activity.gameMode == 2)
			{ 
				// The running game is stopped before the time mode is replayed.
				activity.stopGame();
				activity.replayTimeMode();
				
			}
		}
		
		else if (v == activity.soundButton)
			activity.toggleSound();
		else if (v == activity.musicButton)
		{
			activity.toggleMusic();
		}
		else if (v == activity.restartButton)
			activity.restartGame();
		else if (v == activity.moreGamesButton) {
			// The target URL is read from remote config at click time.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(App.instance.remoteConfig.getMoreGamesUrl()));
			activity.startActivity(i);
		}
		
		else if(v==activity.profileButton)
		{ activity.openProfile();
		}
		else if (v == activity.leaderboardsButton)
		{
			// Without sign-in, a message is shown instead, and 5001 is the request code returned
			// with the result.
			if (activity.isSignedIn())
			{
				activity.startActivityForResult(com.google.android.gms.games.c.j.a(activity.getGameHelper().getApiClient()), 5001);
			} else
			{
				activity.showMessage(activity.getString(R.string.leaderboards_not_available));
			}
		} else if (v == activity.achievementsButton)
		{
			if (activity.isSignedIn())
			{
				activity.startActivityForResult(com.google.android.gms.games.c.g.a(activity.getGameHelper().getApiClient()), 5001);
			} else
			{
				activity.showMessage(activity.getString(R.string.achievements_not_available));
			}
		}
		
		else if (v == activity.backButton)
		{
			// closeSubMenu runs before the flag and the layouts are switched back to the main
			// menu.
			activity.closeSubMenu();
			activity.subMenuOpen = false;
			activity.mainMenuLayout.setVisibility(View.VISIBLE);
			activity.subMenuLayout.setVisibility(View.GONE);
			activity.menuButton.setVisibility(View.VISIBLE);
		}
		
		else if (v == activity.helpButton)
		{
			activity.showHelp();
		}
		

	}
}
