/*
 * Stand-in for Google Play services (com.google.android.gms), which works only by binding to the
 * Play services app of a phone. Location is served by Android's own LocationManager; see README.
 */
package com.google.android.gms.common.api;

/**
 * Names a service a GoogleApiClient is built for.
 */
public final class Api {
}
