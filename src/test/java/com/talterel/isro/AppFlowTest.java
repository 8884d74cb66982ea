/*
 * Runs the app end to end under Robolectric against the local weather server: each test launches
 * MainActivity, or syncs it at the Hayathnagar coordinates through AppTestBase.syncedAt, then
 * reads the screen through Screen and checks it against fixed text, regex patterns or the server's
 * own JSON fetched again by serverAnswer. The tests cover the first launch before any fix, the
 * action bar fonts, the title and tabs after a sync, and each of the four tab pages in turn.
 */
package com.talterel.isro;

import android.app.AlarmManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.talterel.isro.fonts.CustomFontTextView;
import com.talterel.isro.fonts.FontCache;
import com.talterel.isro.model.SyncModel;
import com.talterel.isro.synchronization.BroadcastService;
import com.talterel.isro.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppFlowTest extends AppTestBase {

    @Test
    public void startShowsTitleAndProgressWithoutTabsAndSchedulesTheSync() {
        MainActivity activity = launch();

        assertTrue(activity.getApplication() instanceof ISROApp);
        assertEquals("Village Weather", Screen.title(activity));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && Screen.dialogShowing());
        assertEquals(0, Screen.tabs(activity).getTabCount());
        // The expected background is picked with the same Utils.isDay call as the app, so the
        // check holds at any hour of the run.
        Drawable background = activity.findViewById(R.id.activity_main).getBackground();
        assertEquals(Utils.isDay() ? R.drawable.day_no_data : R.drawable.night_no_data, shadowOf(background).getCreatedFromResId());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // The repeating sync alarm fires every 30 * 60 * 1000 = 1,800,000 ms, and its
        // PendingIntent must start BroadcastService.
        assertEquals(30 * 60 * 1000, alarm.interval);
        assertEquals(BroadcastService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theActionBarShowsTheBundledFonts() {
        MainActivity activity = launch();

        View bar = activity.getSupportActionBar().getCustomView();
        // assertSame rather than assertEquals: FontCache returns its one cached Typeface, so the
        // bar's views must hold that very instance.
        assertSame(FontCache.getTypeface("Roboto-Black.ttf", activity), ((TextView) bar.findViewById(R.id.title_text)).getTypeface());
        assertSame(FontCache.getTypeface("Roboto-Regular.ttf", activity), ((TextView) bar.findViewById(R.id.subtitle_text)).getTypeface());
        // A CustomFontTextView built with an empty attribute set names no font, and the test
        // expects no typeface to be applied, leaving getTypeface null.
        TextView unnamed = new CustomFontTextView(activity, Robolectric.buildAttributeSet().build());
        assertNull(unnamed.getTypeface());
    }

    @Test
    public void showsTheWeatherOfThePhonesPosition() {
        MainActivity activity = syncedAt(HAYATHNAGAR_LAT, HAYATHNAGAR_LNG);

        assertEquals("Location updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Hayathnagar", Screen.title(activity));
        assertEquals("Ranga Reddy", Screen.subtitle(activity));
        assertEquals(Arrays.asList("Current", "24 Hours", "10 Days", "Trends"), Screen.tabTitles(activity));
        SyncModel stored = activity.getSyncModel();
        // The footer is the stored custom message under an Advisory heading, read back through
        // getSyncModel so the expected text follows whatever the server sent.
        assertEquals("Advisory \n" + stored.customMsg, Screen.footer(activity));
    }

    @Test
    public void currentTabShowsACardPerReading() {
        MainActivity activity = syncedAt(HAYATHNAGAR_LAT, HAYATHNAGAR_LNG);

        List<String> lines = Screen.lines(Screen.page(activity, 0));
        // The first line is the reading's time, on the hour in AM or PM IST followed by a
        // day-month-year in brackets; each later line is one card as label | value, the
        // temperature card carrying a second value with two decimals.
        assertTrue(lines.get(0), lines.get(0).matches("\\d\\d:00 [AP]M IST \\(\\d\\d-\\w{3}-\\d{4}\\)"));
        assertTrue(lines.get(1), lines.get(1).matches("Temperature \\| -?\\d+\\.\\d° C \\| -?\\d+\\.\\d\\d° C"));
        assertTrue(lines.get(2), lines.get(2).matches("Wind Speed \\| \\d+\\.\\d km/h"));
        assertTrue(lines.get(3), lines.get(3).matches("Rainfall \\| \\d+\\.\\d mm"));
        assertTrue(lines.get(4), lines.get(4).matches("Humidity \\| \\d+\\.\\d %"));
        // Groundwater has no value from this server and its card shows a dash; six lines are the
        // time plus five cards.
        assertEquals("Groundwater | -", lines.get(5));
        assertEquals(6, lines.size());

        // The wind card's holder is bound again, once to the groundwater card that has no arrow.
        RecyclerView cards = Screen.page(activity, 0).findViewById(R.id.fragment_current_recyclerView);
        RecyclerView.ViewHolder wind = cards.findViewHolderForAdapterPosition(1);
        View arrow = wind.itemView.findViewById(R.id.extension);
        float direction = arrow.getRotation();
        RecyclerView.Adapter adapter = cards.getAdapter();
        // Binding the wind holder to the groundwater position must hide the arrow, and binding it
        // back twice must show it again with the first rotation, which catches an adapter that
        // keeps the hidden state or adds the rotation on each bind.
        adapter.bindViewHolder(wind, 4);
        assertEquals(View.GONE, arrow.getVisibility());
        adapter.bindViewHolder(wind, 1);
        adapter.bindViewHolder(wind, 1);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        assertEquals(direction, arrow.getRotation(), 0);
    }

    @Test
    public void twentyFourHourTabShowsTheForecastRowsInTheServersOrder() throws Exception {
        MainActivity activity = syncedAt(HAYATHNAGAR_LAT, HAYATHNAGAR_LNG);

        // The expected row labels and their order are the server's twentyFourHourDataKeyList,
        // fetched from the same URL the app used.
        assertForecastTab(activity, 1, serverAnswer(HAYATHNAGAR_LAT, HAYATHNAGAR_LNG).getJSONArray("twentyFourHourDataKeyList"));
    }

    @Test
    public void nDayTabShowsTheForecastRowsInTheServersOrder() throws Exception {
        MainActivity activity = syncedAt(HAYATHNAGAR_LAT, HAYATHNAGAR_LNG);

        assertForecastTab(activity, 2, serverAnswer(HAYATHNAGAR_LAT, HAYATHNAGAR_LNG).getJSONArray("tenDaysDataKeyList"));
    }

    private static void assertForecastTab(MainActivity activity, int tab, JSONArray rowLabels) throws Exception {
        List<String> lines = Screen.lines(Screen.page(activity, tab));
        // A header line comes first, then one row per label in the server's order: temperature
        // with feels-like in brackets, then wind, rain and humidity, so the line count is the
        // label count plus one.
        assertEquals("Temperature (Feels Like) | Wind Speed  | Rainfall  | Humidity ", lines.get(0));
        assertEquals(rowLabels.length() + 1, lines.size());
        for (int i = 0; i < rowLabels.length(); i++) {
            String row = lines.get(i + 1);
            assertTrue(row, row.matches(rowLabels.getString(i)
                    + " \\| -?\\d+\\.\\d° C \\(-?\\d+\\.\\d\\) \\| \\d+\\.\\d km/h \\| \\d+\\.\\d mm \\| \\d+\\.\\d %"));
        }
        assertEquals(View.VISIBLE, Screen.page(activity, tab).findViewById(R.id.calendar).getVisibility());
    }

    @Test
    public void trendsTabDrawsThreeLineChartsAndOneBarChart() throws Exception {
        MainActivity activity = syncedAt(HAYATHNAGAR_LAT, HAYATHNAGAR_LNG);

        List<String> lines = Screen.lines(Screen.page(activity, 3));
        List<String> labels = new ArrayList<>();
        for (String line : lines)
            labels.add(line.substring(0, line.indexOf(" | ")));
        // Each trends line begins with its chart title before the first " | "; rainfall is the
        // only bar chart of the four.
        assertEquals(Arrays.asList("Temperature - C", "Wind Speed - km/h", "Rainfall - mm", "Humidity - %"), labels);
        assertTrue(lines.get(0), lines.get(0).contains("LineChart"));
        assertTrue(lines.get(1), lines.get(1).contains("LineChart"));
        assertTrue(lines.get(2), lines.get(2).contains("BarChart"));
        assertTrue(lines.get(3), lines.get(3).contains("LineChart"));

        JSONObject temperatures = serverAnswer(HAYATHNAGAR_LAT, HAYATHNAGAR_LNG).getJSONObject("trendsDataValueMap").getJSONObject("temp");
        RecyclerView charts = Screen.page(activity, 3).findViewById(R.id.trends_recyclerView);
        LineChart temperatureChart = charts.getChildAt(0).findViewById(R.id.chart);
        // The temperature chart's first data set must have one point per timestamp in the server's
        // temp object.
        assertEquals(temperatures.length(), ((LineDataSet) temperatureChart.getData().getDataSets().get(0)).getValues().size());
    }
}
