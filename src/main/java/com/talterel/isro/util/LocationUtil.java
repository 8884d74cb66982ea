/*
 * Wraps Google Play services location so an activity can get a position through one callback
 * interface. A call to handlePermissionAndStartLocation checks the fine location permission and
 * reconnects the GoogleApiClient, and onConnected then runs a location settings check. On success
 * the last known fix is stored and updates are requested, with a ten-second timer that falls back
 * to that stored fix or reports failure. Results go to the LocationUpdateListener, and the latest
 * position sits in a static field that getLocation exposes to any caller.
 */
package com.talterel.isro.util;

import android.Manifest;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.talterel.isro.R;

public class LocationUtil implements LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * onLocationUpdated gets 1 for a fix that arrived from the update request and -1 when the
     * timeout hands over the last known fix; onLocationUpdateFailed carries no reason, as it
     * serves permission, connection, settings and timeout failures alike.
     */
    public interface LocationUpdateListener {
        void onLocationUpdated(Location location, int locUpdatedFlag);

        void onLocationUpdateFailed();
    }

    /**
     * When true, the first delivered location stops updates and disconnects the client.
     */
    private boolean isAutoStopLocationUpdate;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private AppCompatActivity context;
    /**
     * Static, so the latest position is shared by all instances and outlives them; it is null
     * until a fix arrives and can be set back to null when getLastLocation finds none.
     */
    private static Location location = null;
    private LocationUpdateListener locationUpdateListener = null;
    // 0 while waiting for an update, 1 once a fresh update arrived, -1 when falling back to the last known location
    private int locUpdatedFlag;
    private Handler handler;
    public static final int REQUEST_CHECK_SETTINGS = 1;

    public LocationUtil(AppCompatActivity context,
                        LocationUpdateListener locationUpdateListener) {
        this.isAutoStopLocationUpdate = false;
        this.context = context;
        this.locationUpdateListener = locationUpdateListener;
        initialize();
    }

    private void initialize() {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mLocationRequest = new LocationRequest();
        // Both intervals are 600000 ms, ten minutes, and updates also wait for a move of
        // MIN_UPDATE_DIST meters.
        mLocationRequest.setInterval(600000L);
        mLocationRequest.setFastestInterval(600000L);
        mLocationRequest.setSmallestDisplacement(Constants.MIN_UPDATE_DIST);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void startLocationUpdates() {
        if (mGoogleApiClient.isConnected()) {
            // Disconnecting first makes connect start a new connection, so onConnected and the
            // settings check run again even when the client was already connected.
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient.connect();
    }

    public void handlePermissionAndStartLocation() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        } else {
            // When a rationale is due, listeners hear of the failure first, and the permission
            // request still goes out.
            if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                    Manifest.permission.ACCESS_FINE_LOCATION))
                locationNotEnabled();
            PermissionUtils.requestPermission(context,
                    PermissionUtils.ACCESS_FINE_LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    false,
                    true,
                    context.getString(R.string.msg_location_permission_rationale_dialog));
        }
    }

    /**
     * The flag is stored before starting, so it applies to the first location this run delivers.
     */
    public void handlePermissionAndStartLocation(boolean isAutoStopLocationUpdate) {
        this.isAutoStopLocationUpdate = isAutoStopLocationUpdate;
        handlePermissionAndStartLocation();
    }

    /**
     * Does nothing when not connected. A timer set by initHandler is not cancelled here and still
     * runs when due.
     */
    public void stopLocationUpdates() {
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    public static Location getLocation() {
        if (location != null)
            Utils.displayLog(LocationUtil.class, "lat:" + location.getLatitude() + " lng:" + location.getLongitude());
        return location;
    }

    private void requestLocationUpdates() {
        try {
            if (mGoogleApiClient.isConnected()) {
                // Resetting to 0 marks a new wait, so the next update counts as fresh (1) and the
                // timer can tell whether one came.
                locUpdatedFlag = 0;
                // The last known fix is stored right away so the timeout has something to fall
                // back on; it may be null.
                location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                initHandler();
            } else {
                // Not connected yet: connecting leads back here through onConnected and the
                // settings check.
                mGoogleApiClient.connect();
            }
        } catch (SecurityException se) {
            if (locationUpdateListener != null) {
                locationUpdateListener.onLocationUpdateFailed();
            }
        }
    }

    private void initHandler() {
        // Runs on the looper of the calling thread. A newer request drops the older one's
        // pending fallback.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Still 0 after ten seconds means no update arrived in time.
                if (locUpdatedFlag == 0) {
                    if (location != null) {
                        Toast.makeText(context, R.string.msg_loc_update_failed, Toast.LENGTH_LONG).show();
                        // Set before calling onLocationChanged, which only raises 0 to 1, so the
                        // listener receives -1 for this stored fix.
                        locUpdatedFlag = (-1);
                        onLocationChanged(location);
                    } else {
                        Toast.makeText(context, R.string.msg_loc_update_failed_completely, Toast.LENGTH_SHORT).show();
                        locationNotEnabled();
                    }
                }
                // Updates are removed whether or not one arrived, so each request listens for
                // about ten seconds; the client itself stays connected.
                if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, LocationUtil.this);
                }
            }
        }, 10000L);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Every new connection starts with the settings check before any updates are requested.
        enableLocationAndRequestLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        if (locationUpdateListener != null) {
            locationUpdateListener.onLocationUpdateFailed();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (locationUpdateListener != null) {
            locationUpdateListener.onLocationUpdateFailed();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only a 0 is raised to 1; a -1 set by the timeout is passed on unchanged.
        if (locUpdatedFlag == 0) {
            locUpdatedFlag = 1;
        }
        LocationUtil.location = location;
        if (locationUpdateListener != null) {
            locationUpdateListener.onLocationUpdated(location, this.locUpdatedFlag);
        }
        if (isAutoStopLocationUpdate) {
            stopLocationUpdates();
        }
    }

    public void locationNotEnabled() {
        if (locationUpdateListener != null) {
            locationUpdateListener.onLocationUpdateFailed();
        }
    }

    public void enableLocationAndRequestLocationUpdates() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().
                addLocationRequest(mLocationRequest);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                // Status codes other than these three get no callback at all.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        requestLocationUpdates();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Shows the system dialog to change settings; its result goes to the
                            // activity's onActivityResult with REQUEST_CHECK_SETTINGS, and this
                            // class does not resume the request by itself.
                            status.startResolutionForResult(context, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                            if (locationUpdateListener != null) {
                                locationUpdateListener.onLocationUpdateFailed();
                            }
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        if (locationUpdateListener != null) {
                            locationUpdateListener.onLocationUpdateFailed();
                        }
                        break;
                }
            }
        });
    }
}
