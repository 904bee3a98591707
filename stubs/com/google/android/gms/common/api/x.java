/*
 * Stand-in for Google Play services' result callback (obfuscated name x): a(result) receives what
 * a PendingResult delivers.
 */
package com.google.android.gms.common.api;

public interface x {
	void a(w result);
}
