/*
 * Stand-in for Chartboost's SDK entry point: one shared object that records what it is asked
 * (delegate and appId from onCreate, backPresses) and shows nothing, so onBackPressed always
 * answers false.
 */
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
	private static final Chartboost shared = new Chartboost();
	public ChartboostDelegate delegate;
	public String appId;
	public int backPresses;

	/**
	 * Stand-in for Chartboost's age-gate confirmation handed to the delegate; the stand-in never
	 * asks for one.
	 */
	public interface CBAgeGateConfirmation {
	}

	private Chartboost() {
	}

	public static Chartboost sharedChartboost() {
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.appId = appId;
		this.delegate = delegate;
	}

	public boolean onBackPressed() {
		backPresses++;
		return false;
	}
}
