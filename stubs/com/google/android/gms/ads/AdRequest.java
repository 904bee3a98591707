/*
 * Stand-in for AdMob's ad request, built with new AdRequest.Builder().build(). ERROR_CODE_NO_FILL
 * is what the stand-in banner reports: there is no ad to show.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
