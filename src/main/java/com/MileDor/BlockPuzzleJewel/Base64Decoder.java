/*
 * Decodes Base64 text, rethrowing the platform's IllegalArgumentException for malformed input as a
 * checked VerificationException.
 */
package com.MileDor.BlockPuzzleJewel;

import android.util.Base64;

public class Base64Decoder {

	public static byte[] decode(String s) throws VerificationException {
		try {
			return Base64.decode(s, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new VerificationException(e.getMessage());
		}
	}
}
