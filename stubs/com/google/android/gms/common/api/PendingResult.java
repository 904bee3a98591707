/*
 * Stand-in for Google Play services' pending result. The local stand-ins have their answer at
 * once, so b() (the blocking wait) returns it and setResultCallback hands it to the callback
 * straight away.
 */
package com.google.android.gms.common.api;

public class PendingResult<R extends w> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public R b() {
		return result;
	}

	public void setResultCallback(x callback) {
		callback.a(result);
	}
}
