/*
 * Stand-in for Google Play services' older cloud-save API, AppStateManager: load(client, key)
 * loads the state under key. Nothing in the app writes app state, so the one local player never
 * has any: the result holds no loaded data and no conflict.
 */
package com.google.android.gms.appstate;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class AppStateManager {
	private AppStateManager() {
	}

	public static PendingResult<StateResult> load(GoogleApiClient client, int stateKey) {
		return new PendingResult<StateResult>(new StateResult() {
			public Status getStatus() {
				return new Status(0);
			}

			public StateLoadedResult getLoadedResult() {
				return null;
			}

			public StateConflictResult getConflictResult() {
				return null;
			}
		});
	}

	/** The loaded state (getLoadedResult) or a conflict (getConflictResult). */
	public interface StateResult extends Result {
		StateLoadedResult getLoadedResult();

		StateConflictResult getConflictResult();
	}

	public interface StateLoadedResult {
		byte[] getLocalData();
	}

	public interface StateConflictResult {
		byte[] getLocalData();

		byte[] getServerData();
	}
}
