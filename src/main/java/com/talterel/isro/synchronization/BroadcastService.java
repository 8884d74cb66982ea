/*
 * Runs on each alarm tick on a worker thread and turns connectivity state into an in-app
 * broadcast. With any network it asks for a location request to start; without one it announces
 * that sync has stopped.
 */
package com.talterel.isro.synchronization;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.talterel.isro.util.NetUtils;

public class BroadcastService  extends IntentService{


    public BroadcastService() {
        super("BroadcastService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int status = NetUtils.getConnectivityStatusString(this);
        if (status != NetUtils.NETWORK_STATUS_NOT_CONNECTED) {
            Intent localIntent = new Intent("com.action.main.app_loc_req_start");
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        }else {
            Intent localIntent = new Intent("com.action.main.app_sync_stopped");
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        }
    }


}
