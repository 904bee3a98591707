/*
 * Stand-in for Google Play services' app-state load result (obfuscated name i): b() the loaded
 * state, c() a conflict. The stand-in never holds app state (see c), so both are null.
 */
package com.google.android.gms.a;

import com.google.android.gms.common.api.w;

public class i implements w {
	i() {
	}

	public h b() {
		return null;
	}

	public g c() {
		return null;
	}
}
