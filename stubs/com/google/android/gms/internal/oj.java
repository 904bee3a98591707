/*
 * Stand-in for Google Play services' parcel writer of hl$b (obfuscated name oj): writes its
 * version, status code (0 when it has none) and list.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

public class oj {
	static void a(hl$b result, Parcel parcel, int flags) {
		parcel.writeInt(result.c);
		parcel.writeInt(result.a == null ? 0 : result.a.getStatusCode());
		parcel.writeList(result.b);
	}
}
