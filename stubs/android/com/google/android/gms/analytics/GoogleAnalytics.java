/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), an outside analytics service:
 * the tracker logs each screen view it is sent and sends nothing anywhere. See README.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
