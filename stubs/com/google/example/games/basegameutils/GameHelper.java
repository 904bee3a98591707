/*
 * Stand-in for Google Play Games' sample game helper. Sign-in always succeeds for the one local
 * player: it becomes signed in and onSignInSucceeded runs, posted to the main looper as a real
 * sign-in answers later. signOut makes isSignedIn false. Scores, achievements and saved games live in
 * the static stores of the games stand-ins, not in the client.
 */
package com.google.example.games.basegameutils;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
	private final BaseGameActivity activity;
	private final GoogleApiClient apiClient = new GoogleApiClient();
	private boolean signedIn;
	private int maxAutoSignInAttempts;
	private int autoSignInAttempts;

	GameHelper(BaseGameActivity activity) {
		this.activity = activity;
	}

	public void setMaxAutoSignInAttempts(int max) {
		maxAutoSignInAttempts = max;
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	void onStart() {
		if (!signedIn && autoSignInAttempts < maxAutoSignInAttempts) {
			autoSignInAttempts++;
			beginUserInitiatedSignIn();
		}
	}

	void beginUserInitiatedSignIn() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				signedIn = true;
				activity.onSignInSucceeded();
			}
		});
	}

	void signOut() {
		signedIn = false;
	}
}
