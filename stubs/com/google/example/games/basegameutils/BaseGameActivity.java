/*
 * Stand-in for Google Play Games' sample base activity: an Activity holding a GameHelper, with the
 * sign-in calls the app makes. Sign-in is local (see GameHelper).
 */
package com.google.example.games.basegameutils;

import android.app.Activity;

public abstract class BaseGameActivity extends Activity {
	private final GameHelper helper = new GameHelper(this);

	/**
	 * The stand-in has one local client for all kinds, so the requested clients are not kept.
	 */
	protected BaseGameActivity(int requestedClients) {
	}

	public GameHelper getGameHelper() {
		return helper;
	}

	public boolean isSignedIn() {
		return helper.isSignedIn();
	}

	public void beginUserInitiatedSignIn() {
		helper.beginUserInitiatedSignIn();
	}

	public void signOut() {
		helper.signOut();
	}

	/**
	 * Signs in on its own while fewer than getGameHelper().setMaxAutoSignInAttempts(n) tries were
	 * made (none unless set).
	 */
	@Override
	protected void onStart() {
		super.onStart();
		helper.onStart();
	}

	public abstract void onSignInSucceeded();

	public abstract void onSignInFailed();
}
