/*
 * Runs the whole app in Robolectric once, with a live network and a GPS fix read from the lat and
 * lng system properties. It then prints the action bar, each tab's lines and the footer, and saves
 * a PNG of each tab under target. Order matters: the activity is set up, location permission
 * granted and the fix given, and nothing is read until the sync has ended.
 */
package com.talterel.isro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.talterel.isro.synchronization.SynchronizationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would and shows what it shows. Not one of the tests: run it with
 * mvn -q test -Dtest=RunApp -Dlat=17.39 -Dlng=78.49, with the weather API stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws IOException {
        // Set before any time is formatted, so printed times follow this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        double latitude = Double.parseDouble(System.getProperty("lat", "17.39"));
        double longitude = Double.parseDouble(System.getProperty("lng", "78.49"));

        Phone.network(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.answerLocationPermission(activity, true);
        Phone.fix(latitude, longitude);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefresh);
        // Waits up to 60 s for the sync flag to clear, the refresh spinner to stop and any dialog
        // to close; a timeout is printed, not thrown.
        boolean ended = Phone.runUntil(() -> !SynchronizationService.isSyncRunning && !refresh.isRefreshing() && !Screen.dialogShowing(), 60);

        System.out.println("GPS fix: " + latitude + ", " + longitude + (ended ? "" : " (the sync did not end in 60 s)"));
        System.out.println("Action bar: " + Screen.title(activity) + " / " + Screen.subtitle(activity));
        TabLayout tabs = Screen.tabs(activity);
        if (tabs.getTabCount() == 0)
            System.out.println("No tabs: the app has no weather data. Is the weather API stand-in running (see README)?");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            // Lets the main looper run 600 ms of queued work after the tab change before the page
            // is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            System.out.println("== Tab " + (i + 1) + ": " + tabs.getTabAt(i).getText());
            for (String line : Screen.lines(Screen.page(activity, i)))
                System.out.println("   " + line);
            screenshot(activity, "target/screen-tab" + (i + 1) + ".png");
        }
        String footer = Screen.footer(activity);
        System.out.println("Footer: " + (footer.isEmpty() ? "(hidden)" : footer));
        // With no tabs the loop takes no screenshot, so one of the whole screen is saved here.
        if (tabs.getTabCount() == 0)
            screenshot(activity, "target/screen.png");
    }

    private static void screenshot(MainActivity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Drawing to a bitmap needs the native graphics mode set on the class; the size is the
        // decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }
}
