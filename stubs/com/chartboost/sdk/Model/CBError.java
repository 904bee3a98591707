/*
 * Stand-in for Chartboost's error kinds handed to the delegate; the stand-in SDK reports none.
 */
package com.chartboost.sdk.Model;

public final class CBError {
	private CBError() {
	}

	public interface CBClickError {
	}

	public interface CBImpressionError {
	}
}
