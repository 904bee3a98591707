/*
 * Stand-in for Google Play services' app-state conflict (obfuscated name g): e() the local bytes,
 * f() the server's.
 */
package com.google.android.gms.a;

public interface g {
	byte[] e();

	byte[] f();
}
