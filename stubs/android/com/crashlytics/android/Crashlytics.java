/*
 * Stand-in for Fabric and Crashlytics, an outside crash reporting service: it lets ISROApp start
 * and reports nothing. See README.
 */
package com.crashlytics.android;

public class Crashlytics {
}
