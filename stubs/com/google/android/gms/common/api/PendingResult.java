/*
 * Stand-in for Google Play services' pending result. The local stand-ins have their answer at
 * once, so await() returns it and setResultCallback hands it to the callback straight away.
 */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public R await() {
		return result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(result);
	}
}
