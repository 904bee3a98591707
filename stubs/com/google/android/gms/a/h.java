/*
 * Stand-in for Google Play services' loaded app state (obfuscated name h): e() its bytes.
 */
package com.google.android.gms.a;

public interface h {
	byte[] e();
}
