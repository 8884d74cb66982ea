/*
 * Checks DBHelper against the database of the running app: each test writes through one put or add
 * method and reads back through the matching getter, most results first passed through a
 * CollectionUtils sort. syncDetails and readings build the inputs with Gson from inline JSON.
 */
package com.talterel.isro;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talterel.isro.datamodel.SyncDataDetails;
import com.talterel.isro.datamodel.WeatherData;
import com.talterel.isro.db.DBHelper;
import com.talterel.isro.model.DataModel;
import com.talterel.isro.model.ForecastModel;
import com.talterel.isro.model.TrendsModel;
import com.talterel.isro.util.CollectionUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DBHelperTest extends AppTestBase {
    private static final Gson GSON = new Gson();

    private static DBHelper db() {
        // The database is the one the running ISROApp opened; AppTestBase clears DBHelper's static
        // instance after each test, so each test's app opens its own.
        return ((ISROApp) RuntimeEnvironment.getApplication()).getDatabaseHelper();
    }

    static SyncDataDetails syncDetails(double version, LatLng location, long syncTime, long timeStamp) throws Exception {
        String json = "{\"locationName\":\"Chilkur\",\"mandalName\":\"Moinabad\",\"districtName\":\"Ranga Reddy\",\"timeStamp\":" + timeStamp
                + ",\"noValueField\":-999,\"apiVersion\":" + version + ",\"isEnabled\":1,\"customMessage\":\"m\",\"customMessageColor\":\"#1B5E20\"}";
        SyncDataDetails details = GSON.fromJson(json, SyncDataDetails.class);
        // location and syncTimeStamp are not in the JSON and are set by hand, and generateSyncJson
        // gets the same JSON so the stored record matches the parsed fields.
        details.location = location;
        details.syncTimeStamp = syncTime;
        details.generateSyncJson(new JSONObject(json));
        return details;
    }

    private static HashMap<String, WeatherData> readings(String json) {
        return GSON.fromJson(json, new TypeToken<HashMap<String, WeatherData>>() {
        }.getType());
    }

    @Test
    public void theVillageListFlagHoldsUntilTheApiVersionRises() throws Exception {
        LatLng place = new LatLng(17.348, 78.301);
        // The village-list flag starts off, updateSyncJsonForUpdatedLocData turns it on, a new
        // record with the same apiVersion 1.0 keeps it on, and one with 2.0 turns it off while
        // still replacing the sync time with 3.
        db().putWeatherDataSyncInfo(syncDetails(1.0, place, 1, 1));
        assertFalse(db().getWeatherDataSyncInfo().isLocationDataUpdated);

        db().updateSyncJsonForUpdatedLocData();
        assertTrue(db().getWeatherDataSyncInfo().isLocationDataUpdated);
        db().putWeatherDataSyncInfo(syncDetails(1.0, place, 2, 2));
        assertTrue(db().getWeatherDataSyncInfo().isLocationDataUpdated);

        db().putWeatherDataSyncInfo(syncDetails(2.0, place, 3, 3));
        assertFalse(db().getWeatherDataSyncInfo().isLocationDataUpdated);
        assertEquals(Long.valueOf(3), db().getWeatherDataSyncInfo().syncTimeMillis);
    }

    @Test
    public void currentReadingsWithoutDataTakeNoOrderNumber() {
        // Three keys are asked for but only temp and rf have data; ws is left out, and the two
        // stored readings sort as temp then rf.
        db().addCurrentWeatherData(Arrays.asList("temp", "ws", "rf"), readings(
                "{\"temp\":{\"key\":\"temp\",\"label\":\"T\",\"value\":\"30.1\",\"unit\":\"C\",\"extensions\":{\"feelsLike\":\"31.0\"}},"
                        + "\"rf\":{\"key\":\"rf\",\"label\":\"R\",\"value\":\"2.0\",\"unit\":\"mm\"}}"));

        List<DataModel> current = CollectionUtils.sortInOrderCurrentWeatherData(db().getCurrentWeatherData());
        assertEquals(2, current.size());
        assertEquals("temp", current.get(0).getKey());
        // Extensions come back as JSON text, and a reading without them comes back with a null
        // extension.
        assertEquals("{\"feelsLike\":\"31.0\"}", current.get(0).getExtension());
        assertEquals("rf", current.get(1).getKey());
        assertNull(current.get(1).getExtension());
    }

    @Test
    public void forecastRowsAreGroupedByKeyAndKeptApartByType() {
        HashMap<String, HashMap<String, WeatherData>> day = new HashMap<>();
        day.put("Fri 03:00", readings("{\"temp\":{\"key\":\"temp\",\"value\":\"20\"},\"rf\":{\"key\":\"rf\",\"value\":\"0\"}}"));
        day.put("Fri 09:00", readings("{\"temp\":{\"key\":\"temp\",\"value\":\"28\"},\"rf\":{\"key\":\"rf\",\"value\":\"1\"}}"));
        // Fri 06:00 has no readings, so only the two labels with data come back, in list order;
        // the two forecast types are stored apart, so each getter sees only its own rows.
        db().addForecastData(Arrays.asList("Fri 03:00", "Fri 06:00", "Fri 09:00"), day, "twentyFourHourForecast");
        HashMap<String, HashMap<String, WeatherData>> days = new HashMap<>();
        days.put("Sat 19 Dec", readings("{\"hu\":{\"key\":\"hu\",\"label\":\"Humidity\",\"value\":\"40\"}}"));
        db().addForecastData(Arrays.asList("Sat 19 Dec"), days, "NDaysForecast");

        List<ForecastModel> hours = CollectionUtils.sortInOrderForecastData(db().getForecastData("twentyFourHourForecast"));
        assertEquals(2, hours.size());
        assertEquals("Fri 03:00", hours.get(0).getForecastLabel());
        assertEquals("20", hours.get(0).getDataModelMap().get("temp").getValue());
        assertEquals("Fri 09:00", hours.get(1).getForecastLabel());
        assertEquals("1", hours.get(1).getDataModelMap().get("rf").getValue());
        assertEquals(1, db().getForecastData("NDaysForecast").size());
        assertEquals("Humidity", db().getForecastImageLabels("NDaysForecast").get("hu").getLabel());
    }

    @Test
    public void trendsComeInTimeOrderWithWindDirectionBesideWindSpeed() {
        ArrayList<WeatherData> keys = GSON.fromJson("[{\"key\":\"ws\",\"label\":\"Wind\",\"unit\":\"km/h\"},{\"key\":\"hu\"},{\"key\":\"temp\",\"label\":\"T\"}]",
                new TypeToken<ArrayList<WeatherData>>() {
                }.getType());
        HashMap<String, Map<String, Double>> values = new HashMap<>();
        Map<String, Double> wind = new HashMap<>();
        // Timestamps are millisecond strings given out of order; the trend comes back with Long
        // keys in rising order 3600000, 7200000, 10800000.
        wind.put("10800000", 5.0);
        wind.put("3600000", 4.0);
        wind.put("7200000", 6.0);
        Map<String, Double> direction = new HashMap<>();
        direction.put("3600000", 90.0);
        direction.put("7200000", 180.0);
        Map<String, Double> temperature = new HashMap<>();
        temperature.put("3600000", 30.0);
        values.put("ws", wind);
        // wd is not in the key list: its values become the extension of the ws point with the same
        // timestamp, so 10800000, with no direction, has a null extension.
        values.put("wd", direction);
        values.put("temp", temperature);
        // hu is in the key list but has no values, so only ws and temp come back, in key-list
        // order.
        db().addTrendsData(keys, values);

        List<TrendsModel> trends = CollectionUtils.sortInOrderTrendsData(db().getTrendsData());
        assertEquals(2, trends.size());
        TrendsModel windTrend = trends.get(0);
        assertEquals("ws", windTrend.getTrendsKey());
        assertEquals(Arrays.asList(3600000L, 7200000L, 10800000L), new ArrayList<>(windTrend.getTimeStampDataModelMap().keySet()));
        assertEquals("90.0", windTrend.getTimeStampDataModelMap().get(3600000L).getExtension());
        assertNull(windTrend.getTimeStampDataModelMap().get(10800000L).getExtension());
        assertEquals("temp", trends.get(1).getTrendsKey());
    }
}
