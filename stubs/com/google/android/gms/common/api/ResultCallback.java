/*
 * Stand-in for Google Play services' result callback: onResult(result) receives what a
 * PendingResult delivers.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
	void onResult(R result);
}
