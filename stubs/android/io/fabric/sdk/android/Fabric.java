/*
 * Stand-in for Fabric and Crashlytics, an outside crash reporting service: it lets ISROApp start
 * and reports nothing. See README.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Object... kits) {
        Log.i("Fabric", kits.length + " kit(s) started, reporting nothing");
    }
}
