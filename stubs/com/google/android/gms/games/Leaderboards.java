/*
 * Stand-in for Google Play Games' leaderboards (Games.Leaderboards) for the one local player:
 * scores keeps the best score sent to each leaderboard id. getAllLeaderboardsIntent(client) is
 * the leaderboards screen's Intent (action "leaderboards"); no activity answers it.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
	public static final Map<String, Long> scores = new HashMap<String, Long>();

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		synchronized (scores) {
			Long best = scores.get(leaderboardId);
			if (best == null || score > best) {
				scores.put(leaderboardId, score);
			}
		}
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent("leaderboards");
	}
}
