/*
 * Stand-in for Google Play services (com.google.android.gms), which works only by binding to the
 * Play services app of a phone. Location is served by Android's own LocationManager; see README.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Fuses the GPS and network providers of LocationManager: the newest last known fix, and updates
 * from every enabled provider. Without a location permission it throws SecurityException.
 */
public class FusedLocationProviderApi {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

    static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static LocationManager permittedManager(GoogleApiClient client) {
        Context context = client.getContext();
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            throw new SecurityException("No location permission");
        return manager(client);
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = permittedManager(client);
        Location newest = null;
        for (String provider : PROVIDERS) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime()))
                newest = location;
        }
        return newest;
    }

    /**
     * Returns nothing here, unlike Play services, where requestLocationUpdates returns a
     * PendingResult<Status> the caller can wait on.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager manager = permittedManager(client);
        removeLocationUpdates(client, listener);
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // Only the request's interval and smallest displacement reach LocationManager; its
        // priority and fastest interval are ignored here, unlike Play services, which uses them to
        // choose power use and update rate.
        for (String provider : PROVIDERS) {
            if (manager.isProviderEnabled(provider))
                manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), forwarder, Looper.myLooper());
        }
        forwarders.put(listener, forwarder);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null)
            manager(client).removeUpdates(forwarder);
    }
}
