/*
 * Stand-in for Google Play services' Status: a status code, read with getStatusCode() (0 =
 * success).
 */
package com.google.android.gms.common.api;

public final class Status {
	private final int code;

	public Status(int code) {
		this.code = code;
	}

	public int getStatusCode() {
		return code;
	}
}
