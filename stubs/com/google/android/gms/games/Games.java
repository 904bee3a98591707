/*
 * Stand-in for Google Play Games' entry point: Games.Leaderboards and Games.Snapshots.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {
	public static final Leaderboards Leaderboards = c.j;
	public static final Snapshots Snapshots = c.s;

	private Games() {
	}
}
