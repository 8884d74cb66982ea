/*
 * Stand-in for Google Play services (com.google.android.gms), which works only by binding to the
 * Play services app of a phone. Location is served by Android's own LocationManager; see README.
 */
package com.google.android.gms.common.api;

import android.os.Handler;

/**
 * A result computed at once and handed to its callback on the looper of the thread that asks for it.
 */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
