/*
 * Stand-in for Google Play services' result type (obfuscated name w): what a PendingResult
 * delivers.
 */
package com.google.android.gms.common.api;

public interface w {
}
