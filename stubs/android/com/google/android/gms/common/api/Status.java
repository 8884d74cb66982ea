/*
 * Stand-in for Google Play services (com.google.android.gms), which works only by binding to the
 * Play services app of a phone. Location is served by Android's own LocationManager; see README.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/**
 * A status code and, where the user can put things right, the screen that lets them.
 */
public class Status {
    private final int statusCode;
    private final Intent resolution;

    public Status(int statusCode, Intent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null)
            throw new IntentSender.SendIntentException("Status " + statusCode + " has no resolution");
        activity.startActivityForResult(resolution, requestCode);
    }
}
