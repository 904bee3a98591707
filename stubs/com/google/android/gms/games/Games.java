/*
 * Stand-in for Google Play Games' entry point: Games.Leaderboards, Games.Achievements and
 * Games.Snapshots.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {
	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Achievements Achievements = new Achievements();
	public static final Snapshots Snapshots = new Snapshots();

	private Games() {
	}
}
