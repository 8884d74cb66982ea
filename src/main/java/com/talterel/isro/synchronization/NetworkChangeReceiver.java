/*
 * Whenever some network is connected, sends an in-app broadcast asking for a location request for
 * any received action except boot completion.
 */
package com.talterel.isro.synchronization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.talterel.isro.util.NetUtils;
import com.talterel.isro.util.Utils;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        int status = NetUtils.getConnectivityStatusString(context);
        // Boot completion is ignored even when online, so with no connection, or on boot, nothing
        // is sent.
        if("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())==false && status != NetUtils.NETWORK_STATUS_NOT_CONNECTED) {
            Intent localIntent = new Intent("com.action.main.app_loc_req_start");
            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
            Utils.displayLog(NetworkChangeReceiver.class, "Sync service started from broadcast");
        }
    }
}
