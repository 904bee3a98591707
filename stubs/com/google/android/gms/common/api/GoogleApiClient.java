/*
 * Stand-in for Google Play services' API client: the handle the games calls carry. The stand-in
 * has one local player whose data the games stand-ins keep in static stores, so the handle holds
 * nothing.
 */
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
