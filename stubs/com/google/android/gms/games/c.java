/*
 * Stand-in for Google Play Games' entry point under the obfuscated name the app calls: c.j the
 * leaderboards, c.g the achievements, c.s the saved games (the same objects Games names).
 */
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshots;

public final class c {
	public static final Leaderboards j = new Leaderboards();
	public static final Achievements g = new Achievements();
	public static final Snapshots s = new Snapshots();

	private c() {
	}
}
