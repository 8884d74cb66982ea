/*
 * Checks which of two local broadcasts the app sends when the half-hourly alarm fires and when
 * connectivity, location providers or boot are reported. listen registers a receiver that appends
 * each heard action, in order, to heard, and each test compares that list with the expected
 * actions.
 */
package com.talterel.isro;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SyncTriggersTest extends AppTestBase {
    /**
     * Both action strings must equal those the app sends, or nothing is heard.
     */
    private static final String LOCATION_REQUEST = "com.action.main.app_loc_req_start";
    private static final String SYNC_STOPPED = "com.action.main.app_sync_stopped";

    /**
     * JUnit makes a new instance for each test, so the list starts empty in each.
     */
    private final List<String> heard = new ArrayList<>();

    private void listen() {
        IntentFilter filter = new IntentFilter(LOCATION_REQUEST);
        filter.addAction(SYNC_STOPPED);
        // Registered with LocalBroadcastManager, so only broadcasts sent within the app's own
        // process reach it.
        LocalBroadcastManager.getInstance(Phone.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, filter);
    }

    @Test
    public void theHalfHourlyAlarmAsksForALocationWithANetworkAndReportsStoppedWithout() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Phone.answerLocationPermission(activity, true);
        // The user goes Home and comes back: onStop cancels the alarm, onStart sets it again.
        controller.pause().stop().restart().start().resume();
        // Listening starts after the restart, so only what the alarm causes below is recorded.
        listen();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();

        // With the network on, firing the alarm ends in a location request; runStartedServices
        // runs what the alarm started and idle delivers the broadcast.
        alarm.operation.send();
        Phone.runStartedServices();
        Phone.idle();
        // The same alarm with the network off ends in a sync-stopped report instead.
        Phone.network(false);
        alarm.operation.send();
        Phone.runStartedServices();
        Phone.idle();

        assertEquals(Arrays.asList(LOCATION_REQUEST, SYNC_STOPPED), heard);
    }

    @Test
    public void connectivityAndLocationProviderChangesAskForALocation() {
        listen();
        Phone.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Phone.app().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        Phone.idle();
        // One request for each of the two broadcasts.
        assertEquals(Arrays.asList(LOCATION_REQUEST, LOCATION_REQUEST), heard);

        heard.clear();
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        LocationManager locationManager = (LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Phone.app().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        Phone.idle();
        // With GPS and network providers off, neither the boot broadcast nor the provider change
        // leads to a request.
        assertEquals(Collections.emptyList(), heard);
    }
}
