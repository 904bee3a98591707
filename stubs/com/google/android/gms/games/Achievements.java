/*
 * Stand-in for Google Play Games' achievements (Games.Achievements) for the one local player: unlocked holds the
 * ids unlocked so far. getAchievementsIntent(client) is the achievements screen's Intent (action
 * "achievements"); no activity answers it.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashSet;
import java.util.Set;

public class Achievements {
	public static final Set<String> unlocked = new HashSet<String>();

	public void unlock(GoogleApiClient client, String achievementId) {
		synchronized (unlocked) {
			unlocked.add(achievementId);
		}
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("achievements");
	}
}
