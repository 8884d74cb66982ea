package com.talterel.isro;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.talterel.isro.synchronization.SynchronizationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        double latitude = Double.parseDouble(System.getProperty("lat", "17.39"));
        double longitude = Double.parseDouble(System.getProperty("lng", "78.49"));

        Phone.network(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.answerLocationPermission(activity, true);
        Phone.fix(latitude, longitude);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefresh);
        boolean ended = Phone.runUntil(() -> !SynchronizationService.isSyncRunning && !refresh.isRefreshing() && !dialogShowing(), 60);

        View bar = activity.getSupportActionBar().getCustomView();
        System.out.println("GPS fix: " + latitude + ", " + longitude + (ended ? "" : " (the sync did not end in 60 s)"));
        System.out.println("Action bar: " + text(bar.findViewById(R.id.title_text)) + " / " + text(bar.findViewById(R.id.subtitle_text)));
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        if (tabs.getTabCount() == 0)
            System.out.println("No tabs: the app has no weather data. Is the weather API stand-in running (see README)?");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            System.out.println("== Tab " + (i + 1) + ": " + tabs.getTabAt(i).getText());
            ViewPager pager = activity.findViewById(R.id.pager);
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            for (String line : lines(page.getView()))
                System.out.println("   " + line);
            screenshot(activity, "target/screen-tab" + (i + 1) + ".png");
        }
        TextView footer = activity.findViewById(R.id.cm_message);
        System.out.println("Footer: " + (footer.getVisibility() == View.VISIBLE ? footer.getText() : "(hidden)"));
        if (tabs.getTabCount() == 0)
            screenshot(activity, "target/screen.png");
    }

    private static boolean dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    private static String text(View view) {
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    /**
     * One line for the texts above a list, then one per row of it.
     */
    private static List<String> lines(View page) {
        List<String> lines = new ArrayList<>();
        StringBuilder header = new StringBuilder();
        collect(page, header, lines);
        if (header.length() > 0)
            lines.add(0, header.toString());
        return lines;
    }

    private static void collect(View view, StringBuilder line, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                collect(list.getChildAt(i), row, lines);
                lines.add(row.toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), line, lines);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(line.length() > 0 ? " | " : "").append(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof BarLineChartBase) {
            BarLineChartBase<?> chart = (BarLineChartBase<?>) view;
            line.append(" | ").append(chart.getClass().getSimpleName()).append(" of ")
                    .append(chart.getData().getDataSets().size()).append(" set, y ")
                    .append(chart.getYMin()).append(" to ").append(chart.getYMax())
                    .append(", x axis ").append(chart.getXAxis().getFormattedLabel(chart.getXChartMin()));
        }
    }

    private static void screenshot(MainActivity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }
}
