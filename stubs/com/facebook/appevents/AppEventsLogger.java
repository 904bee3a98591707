/*
 * Stand-in for Facebook's app events logger: sends nothing and counts the calls it gets
 * (activations, deactivations).
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
	public static int activations;
	public static int deactivations;

	private AppEventsLogger() {
	}

	public static void activateApp(Context context) {
		activations++;
	}

	public static void deactivateApp(Context context) {
		deactivations++;
	}
}
