/*
 * Stand-in for Google Play services (com.google.android.gms), which works only by binding to the
 * Play services app of a phone. Location is served by Android's own LocationManager; see README.
 */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Location is on when the GPS or the network provider is enabled; else the system's location
 * settings screen is the resolution.
 */
public class SettingsApi {

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager manager = FusedLocationProviderApi.manager(client);
        Status status;
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            status = new Status(LocationSettingsStatusCodes.SUCCESS, null);
        else
            status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        return new PendingResult<>(new LocationSettingsResult(status));
    }
}
