package com.talterel.isro;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;

import com.talterel.isro.db.DBHelper;
import com.talterel.isro.synchronization.SynchronizationService;
import com.talterel.isro.util.LocationUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

import server.WeatherServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests of the app as a phone runs it in India, against the weather API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public abstract class AppTestBase {
    static final double HAYATHNAGAR_LAT = 17.39, HAYATHNAGAR_LNG = 78.49;

    @Before
    public void serverAndNetwork() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            WeatherServer.start(8642);
        } catch (BindException alreadyRunning) {
            // Started by an earlier test.
        }
        Phone.network(true);
    }

    /**
     * The app's process ends: Robolectric keeps the app's own static fields from test to test, and
     * the next test's ISROApp must open its own database.
     */
    @After
    public void endProcess() throws Exception {
        clearStatic(DBHelper.class, "mInstance");
        clearStatic(LocationUtil.class, "location");
        clearStatic(LocalBroadcastManager.class, "mInstance");
        SynchronizationService.isSyncRunning = false;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static boolean syncEnded(MainActivity activity) {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefresh);
        return !SynchronizationService.isSyncRunning && !refresh.isRefreshing() && !Screen.dialogShowing();
    }

    /**
     * Launches the app, allows it the location, reports a fix at the place and waits for the
     * sync to show the four tabs and for the search list that follows it.
     */
    static MainActivity syncedAt(double latitude, double longitude) {
        MainActivity activity = launch();
        Phone.answerLocationPermission(activity, true);
        Phone.fix(latitude, longitude);
        assertTrue("sync ended with four tabs",
                Phone.runUntil(() -> syncEnded(activity) && Screen.tabs(activity).getTabCount() == 4 && villageListLoaded(), 30));
        return activity;
    }

    /**
     * The app's search list holds the villages: the request's task has stored them and posted its
     * result (the database alone is written before the task ends).
     */
    static boolean villageListLoaded() {
        try {
            Field field = MainActivity.class.getDeclaredField("searchModelList");
            field.setAccessible(true);
            List<?> list = (List<?>) field.get(null);
            return list != null && !list.isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * What the server answers for the place, read straight from it.
     */
    static JSONObject serverAnswer(double latitude, double longitude) throws Exception {
        try (InputStream in = new URL("http://localhost:8642/weatherdata/" + latitude + "/" + longitude).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
