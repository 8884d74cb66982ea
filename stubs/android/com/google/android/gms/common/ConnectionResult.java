/*
 * Stand-in for Google Play services (com.google.android.gms), which works only by binding to the
 * Play services app of a phone. Location is served by Android's own LocationManager; see README.
 */
package com.google.android.gms.common;

/**
 * Why a connection failed. The stand-in connects to LocationManager, which is always there, so none
 * is ever made.
 */
public class ConnectionResult {
}
