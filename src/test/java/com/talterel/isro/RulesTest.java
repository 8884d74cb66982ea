/*
 * Checks single rules of the app with little of the screen involved: when SynchronizationService
 * decides to call the server, how the village list and the sync JSON are parsed and stored, where
 * readings fall on chart axes, how labels turn Telugu, and how times, words and orders are
 * formatted. The sync tests share the database reached through db() and the static
 * SynchronizationService.isSyncRunning flag. Each callsTheServer call is preceded by storedSync,
 * which writes the last sync record that the service compares the place and time against. The
 * Telugu test changes the "lang" preference and sets it to "en" before it ends.
 */
package com.talterel.isro;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.talterel.isro.charts.BarChartItem;
import com.talterel.isro.charts.LineChartItem;
import com.talterel.isro.datamodel.SyncDataDetails;
import com.talterel.isro.db.DBHelper;
import com.talterel.isro.model.DataModel;
import com.talterel.isro.model.SearchModel;
import com.talterel.isro.model.SyncModel;
import com.talterel.isro.model.TranslatedTextModel;
import com.talterel.isro.model.TrendsModel;
import com.talterel.isro.synchronization.SynchronizationService;
import com.talterel.isro.util.CollectionUtils;
import com.talterel.isro.util.LanguageConverter;
import com.talterel.isro.util.Utils;
import com.talterel.isro.webservice.GetLocDataWebService;
import com.talterel.isro.webservice.ResponseError;
import com.talterel.isro.webservice.WebServiceResultReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTestBase {
    /**
     * The place storedSync records as last synced; the sync tests measure each move in degrees of
     * latitude from it.
     */
    private static final LatLng CHILKUR = new LatLng(17.348, 78.301);

    /**
     * The cast needs the application object to be an ISROApp; every database read and write in
     * these tests goes through it.
     */
    private static DBHelper db() {
        return ((ISROApp) Phone.app()).getDatabaseHelper();
    }

    /**
     * Runs the sync service as MainActivity starts it and tells whether it called the server.
     */
    private static boolean callsTheServer(LatLng place, String searchedName) {
        Intent intent = new Intent(Phone.app(), SynchronizationService.class);
        intent.putExtra("isStartedForWeatherData", true);
        intent.putExtra("receiver", new WebServiceResultReceiver(new Handler(Looper.getMainLooper())));
        intent.putExtra("location", place);
        intent.putExtra("locationName", searchedName);
        // handleIntent runs the service's work on the calling thread, so the flag read next
        // already shows what the service decided.
        Robolectric.buildIntentService(SynchronizationService.class, intent).create().handleIntent();
        // True means a server request was begun and is still open; false means none was left
        // running.
        boolean called = SynchronizationService.isSyncRunning;
        // Waits for the request to end so the next call starts with no sync running; the assert
        // fails the test if the flag is still set at the limit of 30.
        assertTrue(Phone.runUntil(() -> !SynchronizationService.isSyncRunning, 30));
        return called;
    }

    private static void storedSync(long minutesAgo) throws Exception {
        // Minutes to milliseconds: 15 gives a time 900,000 ms before now.
        long then = System.currentTimeMillis() - minutesAgo * 60_000;
        db().putWeatherDataSyncInfo(DBHelperTest.syncDetails(1.0, CHILKUR, then, then));
        db().updateSyncJsonForUpdatedLocData();
    }

    @Test
    public void theOwnLocationIsSyncedAgainAfterAKilometreOrTwentyMinutes() throws Exception {
        // 0.007 degrees of latitude is about 0.78 km, under a kilometre, and 15 minutes is under
        // twenty, so no request is made and the toast says so.
        storedSync(15);
        assertFalse(callsTheServer(new LatLng(17.348 + 0.007, 78.301), null));
        assertEquals("You already have the latest data", ShadowToast.getTextOfLatestToast());

        // Stored again before each case so every case starts from the same record, whatever the
        // previous call wrote.
        storedSync(15);
        // 0.014 degrees is about 1.56 km, past the kilometre, so the service calls even at 15
        // minutes.
        assertTrue(callsTheServer(new LatLng(17.348 + 0.014, 78.301), null));

        // 21 minutes passes twenty, so the unchanged place is synced anyway.
        storedSync(21);
        assertTrue(callsTheServer(CHILKUR, null));
    }

    @Test
    public void aSearchedVillageIsSyncedAgainWhenItMovesOrAfterTwentyMinutes() throws Exception {
        // English label and Telugu label on two lines, the same text a search suggestion carries.
        String name = "Chilkur, Moinabad\nచిలుకూరు, మొయినాబాద్";
        storedSync(10);
        // The same place within twenty minutes gives no request.
        assertFalse(callsTheServer(CHILKUR, name));

        storedSync(10);
        // 0.001 degrees is about 110 m, far less than the own location needs, yet enough for a
        // searched village to be requested again.
        assertTrue(callsTheServer(new LatLng(17.348 + 0.001, 78.301), name));
        // The asserts expect the village to be the English line's part before the comma, and the
        // Telugu line's part before the comma under locationName.
        assertEquals("Chilkur", db().getWeatherDataSyncInfo().locationHierarchy.village);
        assertEquals("చిలుకూరు", db().getTranslatedData().getTranslatedMap().get("locationName"));

        storedSync(21);
        assertTrue(callsTheServer(CHILKUR, name));
    }

    @Test
    public void villageListParsingNamesEachVillageBeforeItsMandal() {
        // With the network off, the request the constructor makes fails before the constructor
        // returns, as the assert after it checks.
        Phone.network(false);
        // A one-element array lets the anonymous listener record a result the test can read.
        final String[] outcome = {null};
        GetLocDataWebService service = new GetLocDataWebService(Phone.app(), new GetLocDataWebService.LocationDataListener() {
            @Override
            public void updateLocationData() {
                outcome[0] = "updated";
            }

            @Override
            public void updateLocationDataFailed(ResponseError responseError) {
                outcome[0] = "failed";
            }
        }, false);
        assertEquals("failed", outcome[0]);
        // Each LOCATIONS key is mandal then village, each value latitude then longitude;
        // TRANSLATIONS gives the Telugu for single name parts.
        service.onSuccess("{\"LOCATIONS\":{\"moinabad,CHILKUR\":\"17.348,78.301\",\"Medchal,kistapur village\":\"17.6,78.5\"},"
                + "\"TRANSLATIONS\":{\"CHILKUR\":\"చిలుకూరు\",\"moinabad\":\"మొయినాబాద్\",\"Medchal\":\"మేడ్చల్\"}}");
        // The listener may run later on the looper, so the test waits for it.
        assertTrue(Phone.runUntil(() -> "updated".equals(outcome[0]), 10));
        // A body that is not JSON reaches the listener as a failure; the villages from the
        // previous answer are still read below.
        service.onSuccess("Service Unavailable");
        assertTrue(Phone.runUntil(() -> "failed".equals(outcome[0]), 10));

        List<SearchModel> villages = CollectionUtils.sortInOrderSearchModel(db().getLocationData());
        // The key's parts are swapped and each word capitalized: "moinabad,CHILKUR" becomes
        // "Chilkur, Moinabad".
        assertEquals("Chilkur, Moinabad", villages.get(0).getLocLabel());
        assertEquals("చిలుకూరు, మొయినాబాద్", villages.get(0).getTranslatedLabel());
        assertEquals(78.301, villages.get(0).getLocation().longitude, 1e-9);
        assertEquals("Kistapur Village, Medchal", villages.get(1).getLocLabel());
        // "kistapur village" has no entry in TRANSLATIONS, so the whole Telugu label is empty
        // although Medchal has one.
        assertEquals("", villages.get(1).getTranslatedLabel());
    }

    @Test
    public void trendChartsStepByTheHoursBetweenTheFirstTwoReadings() {
        // start is a whole number of hours in milliseconds, so hour steps from it stay whole.
        long hour = 3_600_000L, start = 499_316 * hour;
        LinkedHashMap<Long, DataModel> readings = new LinkedHashMap<>();
        readings.put(start, new DataModel("rf", "Rainfall", "1.5", "mm", null));
        readings.put(start + 600_000, new DataModel("rf", "Rainfall", "2.0", "mm", null));
        // -999 equals the no-value passed to both chart builders below.
        readings.put(start + 3 * hour, new DataModel("rf", "Rainfall", "-999", "mm", null));
        TrendsModel rain = new TrendsModel("rf", "Rainfall", "mm", 0, readings);

        BarData bars = new BarChartItem(rain, Phone.app()).getBarData(rain, -999L);
        LineData line = new LineChartItem(rain, Phone.app()).getLineData(rain, -999L);
        for (DataSet<?> set : Arrays.<DataSet<?>>asList(bars.getDataSets().get(0), (LineDataSet) line.getDataSets().get(0))) {
            List<Float> xs = new ArrayList<>();
            for (Entry entry : set.getValues())
                xs.add(entry.getX());
            // Readings taken 0 minutes, 10 minutes and 3 hours after start are expected at x 0, 0
            // and 3.
            assertEquals(Arrays.asList(0f, 0f, 3f), xs);
            // The -999 reading is plotted at y 0, not at -999.
            assertEquals(0f, set.getValues().get(2).getY(), 0);
        }
    }

    @Test
    public void theSyncJsonKeepsOnlyTheSyncKeys() throws Exception {
        // Eight keys go in; locationName is one the sync JSON drops.
        JSONObject answer = new JSONObject("{\"locationName\":\"Chilkur\",\"timeStamp\":5,\"noValueField\":-999,\"apiVersion\":1.0,"
                + "\"isEnabled\":1,\"customMessage\":\"m\",\"customMessageColor\":\"#fff\",\"currentDataMap\":{}}");
        // Gson fills the fields first, then the same JSON goes to generateSyncJson, which writes
        // syncJson.
        SyncDataDetails details = new Gson().fromJson(answer.toString(), SyncDataDetails.class);
        details.generateSyncJson(answer);

        JSONObject kept = new JSONObject(details.syncJson);
        // Five of the eight keys survive, noValueField and customMessageColor among them.
        assertEquals(5, kept.length());
        assertEquals(-999, kept.getLong("noValueField"));
        assertEquals("#fff", kept.getString("customMessageColor"));
        assertFalse(kept.has("locationName"));

        // timeStamp alone yields an empty object, so timeStamp is not one of the kept keys.
        details.generateSyncJson(new JSONObject("{\"timeStamp\":5}"));
        assertEquals("{}", details.syncJson);
    }

    /**
     * The te qualifier makes the app's Telugu string resources the ones loaded.
     */
    @Test
    @Config(qualifiers = "te-w411dp-h891dp-xxhdpi")
    public void teluguLabelsComeFromTheServerThenTheAppThenStayAsSent() {
        // convert reads the "lang" preference: under "te" it translates, under "en" further down
        // it leaves labels alone.
        PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit().putString("lang", "te").commit();
        Map<String, String> fromServer = new HashMap<>();
        fromServer.put("temp", "ఉష్ణోగ్రత (సర్వర్)");
        List<DataModel> readings = new ArrayList<>(Arrays.asList(new DataModel("temp", "Temperature", "30", "C", null),
                new DataModel("gw", "Groundwater", "-999", "m", null), new DataModel("xx", "Other", "1", "", null)));

        // Lookup order, one case each: temp is found in the server map, gw falls back to the app's
        // Telugu string, and xx has neither so keeps "Other".
        LanguageConverter.convert(Phone.app(), readings, fromServer);
        assertEquals("ఉష్ణోగ్రత (సర్వర్)", readings.get(0).getLabel());
        assertEquals("భూగర్భ జలం", readings.get(1).getLabel());
        assertEquals("Other", readings.get(2).getLabel());
        TrendsModel rain = new TrendsModel("rf", "Rainfall", "mm", 0, null);
        // A trend label comes back as a string, here from the app's strings because the map is
        // null.
        assertEquals("వర్షపాతం", LanguageConverter.convert(Phone.app(), rain, null));

        SyncModel sync = new SyncModel();
        sync.customMsg = "Rain expected";
        TranslatedTextModel translated = new TranslatedTextModel();
        // The custom message goes under a bold Telugu heading; with no translated map the English
        // text is used.
        assertEquals("<b> సలహా </b><br/>Rain expected", LanguageConverter.convert(Phone.app(), translated, sync));
        translated.setTranslatedMap(fromServer);
        // Put after setTranslatedMap, and the next assert expects the Telugu message, so convert
        // sees this put.
        fromServer.put("customMessage", "వర్షం");
        assertEquals("<b> సలహా </b><br/>వర్షం", LanguageConverter.convert(Phone.app(), translated, sync));

        PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit().putString("lang", "en").commit();
        List<DataModel> english = Arrays.asList(new DataModel("temp", "Temperature", "30", "C", null));
        // Under "en" the server's Telugu label is ignored.
        assertEquals("Temperature", LanguageConverter.convert(Phone.app(), english, fromServer).get(0).getLabel());
    }

    @Test
    public void formattingRules() {
        // Leading, trailing and repeated spaces are dropped, and each word gets a capital first
        // letter and lower case after it.
        assertEquals("Hello World", Utils.capsAllWords("  hELLO   wORLD "));
        // Hours and minutes are wrapped in a coloured font tag, followed by AM or PM, IST and the
        // date; null gives an empty string.
        assertEquals("<font color='#f9a507'>02:00</font> AM IST (18-Dec-2026)", Utils.formatTime(1797539400000L));
        assertEquals("", Utils.formatTime(null));
        assertEquals("15:20", Utils.formatTimeInHrsMin(1797587400000L));
        // The text "NULL" counts as null; the empty string does not.
        assertTrue(Utils.verifyNullability("NULL"));
        assertFalse(Utils.verifyNullability(""));
    }

    @Test
    public void itemsAreOrderedByTheirOrderNumbers() {
        ArrayList<TrendsModel> trends = new ArrayList<>();
        // The fourth argument is the order number; the list is built out of order as 2, 0, 1.
        for (int order : new int[]{2, 0, 1})
            trends.add(new TrendsModel("k" + order, "", "", order, null));
        List<TrendsModel> sorted = CollectionUtils.sortInOrderTrendsData(trends);
        assertEquals(Arrays.asList("k0", "k1", "k2"), Arrays.asList(sorted.get(0).getTrendsKey(), sorted.get(1).getTrendsKey(), sorted.get(2).getTrendsKey()));
        // A null list gives null back, not an empty list.
        assertEquals(null, CollectionUtils.sortInOrderSearchModel(null));
    }
}
