package com.talterel.isro;

import android.Manifest;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;

import com.talterel.isro.synchronization.BroadcastService;
import com.talterel.isro.synchronization.SynchronizationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone around the app: its network, the user's answer to the permission request, GPS
 * fixes, and Android running the services the app starts. No app code is replaced.
 */
public final class Phone {

    private Phone() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A validated mobile network with internet, or none.
     */
    public static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connected) {
            shadowOf(manager).setDefaultNetworkActive(true);
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        } else {
            shadowOf(manager).setActiveNetworkInfo(null);
            shadowOf(manager).setDefaultNetworkActive(false);
        }
    }

    /**
     * The user answers the app's location permission request: Allow, or Deny (never ask again).
     */
    public static void answerLocationPermission(MainActivity activity, boolean allow) {
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        if (allow)
            shadowOf(app()).grantPermissions(permission);
        else
            shadowOf(app()).denyPermissions(permission);
        activity.onRequestPermissionsResult(103, new String[]{permission},
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
    }

    /**
     * The GPS reports a fix at the given place.
     */
    public static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /**
     * The user pulls the list down to refresh it.
     */
    public static void pullToRefresh(MainActivity activity) throws Exception {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Runs the app's pending main-looper work.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Android's part for services: each IntentService the app started handles its intent.
     */
    public static boolean runStartedServices() {
        boolean ran = false;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            Class<? extends IntentService> service = name.equals(SynchronizationService.class.getName())
                    ? SynchronizationService.class : BroadcastService.class;
            Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
            ran = true;
        }
        return ran;
    }

    /**
     * Lets the app and its services run, with the answers of the server and the background tasks
     * posted back to the main looper, until the condition holds or the seconds are over.
     */
    public static boolean runUntil(BooleanSupplier condition, int seconds) {
        long end = System.nanoTime() + seconds * 1_000_000_000L;
        while (System.nanoTime() < end) {
            idle();
            runStartedServices();
            idle();
            if (condition.getAsBoolean())
                return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
