/*
 * Stand-in for Google Play Games' snapshot metadata change (obfuscated name d): d.a, the empty
 * change a commit passes. The stand-in keeps no metadata.
 */
package com.google.android.gms.games.snapshot;

public final class d {
	public static final d a = new d();

	private d() {
	}
}
