/*
 * Stand-in for AdMob's banner sizes, in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize FULL_BANNER = new AdSize(468, 60);
	public static final AdSize LEADERBOARD = new AdSize(728, 90);

	public final int width;
	public final int height;

	/**
	 * Private in this stub, unlike AdMob's public AdSize(int, int) constructor.
	 */
	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
