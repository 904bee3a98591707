/*
 * Stand-in for Google Play services' older cloud-save (app state) API (obfuscated name c):
 * a(client, key) loads the state under key. Nothing in the app writes app state, so the one local
 * player never has any: the result holds no data and no conflict.
 */
package com.google.android.gms.a;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public final class c {
	private c() {
	}

	public static PendingResult<i> a(GoogleApiClient client, int key) {
		return new PendingResult<i>(new i());
	}
}
