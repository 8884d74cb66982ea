/*
 * Stand-in for Google Play services (com.google.android.gms), which works only by binding to the
 * Play services app of a phone. Location is served by Android's own LocationManager; see README.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
