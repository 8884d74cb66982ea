/*
 * Reacts to the system broadcast sent when location providers change. If either the GPS or the
 * network provider is now enabled, it sends an in-app broadcast asking for a location request to
 * start. When both are off, it only logs.
 */
package com.talterel.isro.synchronization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;

import com.talterel.isro.util.Utils;

public class GpsLocationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent !=null && intent.getAction().equals("android.location.PROVIDERS_CHANGED")){
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Either provider is enough, so a device with GPS off but network location on still
            // counts as enabled.
            boolean locationEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Utils.displayLog(NetworkChangeReceiver.class, "Loc service started from broadcast "+locationEnabled);
            if(locationEnabled) {
                Intent localIntent = new Intent("com.action.main.app_loc_req_start");
                LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
            }
        }
    }
}
