/*
 * Caches the most recent weather sync in one SQLite database. It stores a single sync record with
 * its JSON metadata, the current readings, two kinds of forecast, trend series, searchable
 * locations and translated labels. Callers get the shared instance from getInstance and call
 * openDatabase before anything else, because every read and write goes through the db field that
 * only openDatabase assigns. Each put/add method clears its table, or one forecast type, and
 * rewrites it inside a transaction. Each get method turns the rows back into models, and the
 * forecast and trend readers regroup flat rows under their keys.
 */
package com.talterel.isro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.talterel.isro.datamodel.LocationHierarchy;
import com.talterel.isro.datamodel.SyncDataDetails;
import com.talterel.isro.datamodel.TranslatedTextDetails;
import com.talterel.isro.datamodel.WeatherData;
import com.talterel.isro.model.DataModel;
import com.talterel.isro.model.ForecastModel;
import com.talterel.isro.model.SearchModel;
import com.talterel.isro.model.SyncModel;
import com.talterel.isro.model.TranslatedTextModel;
import com.talterel.isro.model.TrendsModel;
import com.talterel.isro.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the bridge between application and database.
 * It caches all the weather related data.
 */
@SuppressWarnings("all")
public class DBHelper extends SQLiteOpenHelper {

    /**
     * File name passed to SQLiteOpenHelper; all six tables below live in this one database file.
     */
    private static final String DATABASE_NAME = "DB_ISRO.sqlite";
    /**
     * Any change to this number makes onUpgrade drop and recreate every table, so schema changes
     * take effect only together with a bump here and always discard cached data.
     */
    private static final int DATABASE_VERSION = 8;

    /**
     * Column names are shared across tables, for example orderNo, dataKey and dataValue appear in
     * several tables, so renaming one constant changes the schema of every table that uses it.
     */
    private static final String COL_ID = "id";
    private static final String COL_SYNC_TIME_MILLIS = "syncTimeInMillis";
    private static final String COL_TIME_STAMP = "timeStamp";
    private static final String COL_LATITUDE = "lat";
    private static final String COL_LONGITUDE = "long";
    private static final String COL_LOCATION_LABEL = "locationLabel";
    private static final String COL_LOCATION_DISTRICT = "district";
    private static final String COL_LOCATION_MANDAL = "mandal";
    private static final String COL_LOCATION_VILLAGE = "village";
    private static final String COL_SYNC_JSON = "syncJson";
    private static final String COL_DATA_LABEL = "dataLabel";
    private static final String COL_DATA_VALUE = "dataValue";
    private static final String COL_DATA_UNIT = "dataUnit";
    private static final String COL_EXTENSIONS = "extValue";

    private static final String COL_TRENDS_KEY = "trendsKey";
    private static final String COL_TRENDS_LABEL = "trendsLabel";
    private static final String COL_TRENDS_UNIT = "trendsUnit";

    /**
     * The forecast type column holds the code produced by getForecastType ("0" or "1"), which lets
     * both forecast kinds share one table and be cleared or read independently.
     */
    private static final String COL_FORECAST_TYPE = "forecastType";
    private static final String COL_FORECAST_KEY = "forecastKey";
    private static final String COL_FORECAST_LABEL = "forecastLabel";

    private static final String COL_DATA_KEY = "dataKey";
    private static final String COL_TRANSLATED_LABEL = "translatedData";
    private static final String COL_ORDER_NO = "orderNo";
    private static final String COL_TRANSLATED_TYPE = "translatedType";

    /**
     * Table names used by onCreate, onUpgrade and the readers and writers; onUpgrade must drop
     * every table listed here for a full rebuild.
     */
    private static final String TABLE_SYNC_INFO = "syncInfoTable";
    private static final String TABLE_CURRENT_DATA = "currentDataTable";
    private static final String TABLE_FORECAST_DATA = "forecastDataTable";
    private static final String TABLE_TRENDS_DATA = "trendsDataTable";
    private static final String TABLE_LOC_DATA = "locDataTable";
    private static final String TABLE_TRANSLATED_TEXT = "translatedDataTable";

    private Context context;
    /**
     * Shared writable connection used by every read and write method; it stays null until
     * openDatabase runs, so calling any other method first fails when it dereferences this field.
     */
    private SQLiteDatabase db;
    /**
     * Process-wide single instance created lazily by getInstance, so all callers share one helper
     * and one connection.
     */
    private static DBHelper mInstance = null;

    /**
     * Private so that instances come only from getInstance; the stored context is the application
     * context supplied there.
     */
    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Double-checked creation: the unsynchronized test skips locking once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from creating two
     * helpers.
     */
    public static DBHelper getInstance(Context ctx) {

        if (mInstance == null) {
            synchronized (DBHelper.class) {
                if (mInstance == null) {
                    // The application context is kept rather than the caller's context, so the
                    // singleton does not hold on to a short-lived component such as an Activity.
                    mInstance = new DBHelper(ctx.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * This method is used to open the database.
     */
    public void openDatabase() {
        // Opens the connection only when the field is unset or was closed, and re-checks inside
        // the lock so concurrent callers open it once; repeated calls are harmless.
        if (mInstance != null) {
            if (db == null || (!db.isOpen())) {
                synchronized (DBHelper.class) {
                    if (db == null || (!db.isOpen()))
                        db = mInstance.getWritableDatabase();
                }
            }
        }
    }

    /**
     * This method is used to create a required tables in a database.
     *
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Sync table holds at most one row, because putWeatherDataSyncInfo deletes all rows before
        // inserting. Columns declared LONG and DOUBLE get NUMERIC and REAL affinity under SQLite's
        // type-name rules.
        String createLocSyncTable = "CREATE TABLE IF NOT EXISTS " + TABLE_SYNC_INFO + "(" + COL_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT," + COL_SYNC_TIME_MILLIS + " LONG," + COL_TIME_STAMP +
                " LONG," + COL_LATITUDE + " DOUBLE," + COL_LONGITUDE + " DOUBLE," + COL_LOCATION_DISTRICT +
                " TEXT," + COL_LOCATION_MANDAL + " TEXT," + COL_LOCATION_VILLAGE + " TEXT," + COL_SYNC_JSON +
                " TEXT)";

        db.execSQL(createLocSyncTable);

        // The UNIQUE constraint on orderNo relies on addCurrentWeatherData handing out 0, 1, 2 and
        // so on after clearing the table; inserting a repeated order number makes that insert
        // fail.
        String createCurrentWeatherDataTable = "CREATE TABLE IF NOT EXISTS " + TABLE_CURRENT_DATA + "(" + COL_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT," + COL_ORDER_NO + " INTEGER UNIQUE," + COL_DATA_KEY +
                " TEXT," + COL_DATA_LABEL + " TEXT," + COL_DATA_VALUE + " TEXT," + COL_DATA_UNIT +
                " TEXT," + COL_EXTENSIONS + " TEXT)";

        db.execSQL(createCurrentWeatherDataTable);

        // Forecast rows are stored flat, one per data item per forecast key, and getForecastData
        // regroups them by forecast key.
        String createForecastWeatherDataTable = "CREATE TABLE IF NOT EXISTS " + TABLE_FORECAST_DATA + "(" + COL_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT," + COL_FORECAST_TYPE + " TEXT," + COL_ORDER_NO + " INTEGER," + COL_FORECAST_KEY +
                " TEXT," + COL_FORECAST_LABEL + " TEXT," + COL_DATA_KEY + " TEXT," + COL_DATA_LABEL + " TEXT," +
                COL_DATA_VALUE + " TEXT," + COL_DATA_UNIT + " TEXT," +
                COL_EXTENSIONS + " TEXT)";

        db.execSQL(createForecastWeatherDataTable);

        // One row per trend key and timestamp; the timestamp column's LONG type gives it numeric
        // affinity, which lets getTrendsData order the rows by time.
        String createTrendsWeatherDataTable = "CREATE TABLE IF NOT EXISTS " + TABLE_TRENDS_DATA + "(" + COL_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT," + COL_TRENDS_KEY + " TEXT," + COL_TRENDS_LABEL +
                " TEXT," + COL_TRENDS_UNIT + " TEXT," + COL_ORDER_NO + " INTEGER," + COL_TIME_STAMP + " LONG," + COL_DATA_VALUE + " TEXT," +
                COL_EXTENSIONS + " TEXT)";

        db.execSQL(createTrendsWeatherDataTable);

        // Location list used for search: coordinates, label and an optional translated label.
        String createLocationDataTable = "CREATE TABLE IF NOT EXISTS " + TABLE_LOC_DATA + "(" + COL_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT," + COL_LATITUDE + " DOUBLE," + COL_LONGITUDE +
                " DOUBLE," + COL_LOCATION_LABEL + " TEXT," + COL_TRANSLATED_LABEL + " TEXT)";

        db.execSQL(createLocationDataTable);

        // Translated text keyed by data key; the type column is written as 0 by putTranslatedData.
        String teluguTableText = "CREATE TABLE IF NOT EXISTS " + TABLE_TRANSLATED_TEXT + "(" + COL_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT," + COL_TRANSLATED_TYPE
                + " INTEGER," + COL_DATA_KEY + " TEXT," + COL_TRANSLATED_LABEL + " TEXT)";

        db.execSQL(teluguTableText);

    }

    /**
     * This method is used to upgrade tables in a database.
     *
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every table is dropped regardless of oldVersion or newVersion, so an upgrade keeps no
        // cached data and the next sync has to refill everything.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SYNC_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CURRENT_DATA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FORECAST_DATA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRENDS_DATA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOC_DATA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRANSLATED_TEXT);

        // Recreates the schema on the same database handle, leaving the tables empty.
        onCreate(db);
    }

    /**
     * This method is used to insert/update sync table.
     *
     * @param syncDataDetails which contains sync info with meta data(contains both location and weather data)
     */
    public void putWeatherDataSyncInfo(SyncDataDetails syncDataDetails) {

        SyncModel syncModel;

        try {

            ContentValues values;

            // The read, the delete and the insert form one transaction, so a failure leaves the
            // previous sync row in place.
            db.beginTransaction();
            // Reads the stored row through the same connection inside the transaction to get the
            // previous version and location flag before they are replaced.
            syncModel = getWeatherDataSyncInfo();

            // Carries the location-updated flag across syncs. With no stored row it starts false.
            // Otherwise it keeps the stored value unless the incoming version is higher. Example:
            // stored version 3 with the flag true keeps true for incoming 3 but resets to false
            // for incoming 4.
            if (syncModel == null) {
                syncDataDetails.isLocationDataUpdated = false;
            } else {
                syncDataDetails.isLocationDataUpdated = syncModel.isLocationDataUpdated;
                if (syncModel.version < syncDataDetails.version) {
                    syncDataDetails.isLocationDataUpdated = false;
                }
            }

            try {

                // The flag is written into the sync JSON itself, because only the JSON column
                // persists it and constructSyncModel reads it back from there.
                JSONObject syncJsonJsonObject = new JSONObject(syncDataDetails.syncJson);
                syncJsonJsonObject.put("isLocationDataUpdated", syncDataDetails.isLocationDataUpdated);
                syncDataDetails.syncJson = syncJsonJsonObject.toString();

            } catch (JSONException e) {
                e.printStackTrace();
                // Returning here skips setTransactionSuccessful; the finally block still ends the
                // transaction, and since nothing has been deleted yet the stored row stays as it
                // was.
                return;
            }

            // Clears every row first so the table keeps exactly one sync record after the insert.
            db.delete(TABLE_SYNC_INFO, null, null);
            values = new ContentValues();

            values.put(COL_SYNC_TIME_MILLIS, syncDataDetails.syncTimeStamp);
            values.put(COL_TIME_STAMP, syncDataDetails.timeStamp);
            values.put(COL_LATITUDE, syncDataDetails.location.latitude);
            values.put(COL_LONGITUDE, syncDataDetails.location.longitude);
            values.put(COL_LOCATION_DISTRICT, syncDataDetails.distName);
            values.put(COL_LOCATION_MANDAL, syncDataDetails.mandalName);
            values.put(COL_LOCATION_VILLAGE, syncDataDetails.locName);
            values.put(COL_SYNC_JSON, syncDataDetails.syncJson);

            db.insert(TABLE_SYNC_INFO, null, values);

            // Marks the transaction for commit; without this call the endTransaction in the
            // finally block rolls back the delete and insert.
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void updateSyncJsonForUpdatedLocData() {

        Cursor cursor = null;

        try {

            // Sets the location-updated flag to true inside the stored sync JSON. The flag stays
            // true through later putWeatherDataSyncInfo calls until a sync arrives with a higher
            // version.
            db.beginTransaction();
            SyncModel syncModel = getWeatherDataSyncInfo();

            // With no stored sync row there is nothing to mark; the finally block ends the
            // transaction without commit.
            if (syncModel == null) return;

            // Reads the raw row again because the SyncModel does not carry the JSON string needed
            // for rewriting.
            cursor = db.query(TABLE_SYNC_INFO, null, null, null, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                ContentValues values = new ContentValues();
                String syncJson = cursor.getString(cursor.getColumnIndex(COL_SYNC_JSON));

                try {

                    JSONObject syncJsonJsonObject = new JSONObject(syncJson);
                    // Only the flag key changes; every other field of the stored JSON is written
                    // back unchanged.
                    syncJsonJsonObject.put("isLocationDataUpdated", true);
                    values.put(COL_SYNC_JSON, syncJsonJsonObject.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                // Updates every row without a filter, which is the single sync row given how
                // putWeatherDataSyncInfo writes it.
                db.update(TABLE_SYNC_INFO, values, null, null);
                db.setTransactionSuccessful();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // Ends the transaction on every path, including the early returns; only the path that
            // reached setTransactionSuccessful commits the update.
            db.endTransaction();

            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }


    /**
     * This method is used to get the time of the last sync.
     *
     * @return
     */
    public Long getWeatherDataSyncTime() {

        Cursor cursor = null;
        long syncTimeMillis;

        try {

            // Reads only the sync-time column of the first row; the result is boxed so that null
            // can mean no row or a query error, which callers must check before unboxing.
            cursor = db.query(TABLE_SYNC_INFO, new String[]{COL_SYNC_TIME_MILLIS}, null, null, null, null, null, null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    syncTimeMillis = cursor.getLong(cursor.getColumnIndex(COL_SYNC_TIME_MILLIS));
                    return syncTimeMillis;
                }
            }

        } catch (SQLException e) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        // Reached when the cursor is null or the table is empty.
        return null;
    }

    /**
     * Rebuilds a SyncModel from the stored row: coordinates and village, mandal and district from
     * their own columns, and the remaining settings parsed from the sync JSON. Returns null when
     * the table is empty or the query fails.
     */
    public SyncModel getWeatherDataSyncInfo() {

        Cursor cursor = null;
        SyncModel syncModel, newSyncModel;

        try {
            cursor = db.query(TABLE_SYNC_INFO, null, null, null, null, null, null, null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    syncModel = new SyncModel();

                    LatLng location = new LatLng(cursor.getDouble(cursor.getColumnIndex(COL_LATITUDE)),
                            cursor.getDouble(cursor.getColumnIndex(COL_LONGITUDE)));

                    LocationHierarchy locationHierarchy = new LocationHierarchy(cursor.getString(cursor.getColumnIndex(COL_LOCATION_VILLAGE)),
                            cursor.getString(cursor.getColumnIndex(COL_LOCATION_MANDAL)),
                            cursor.getString(cursor.getColumnIndex(COL_LOCATION_DISTRICT)));

                    // Gson maps the stored JSON onto SyncDataDetails to get the enabled flag,
                    // messages, invalid value and version that constructSyncModel copies over.
                    Gson gson = new Gson();
                    SyncDataDetails syncDataDetails = gson.fromJson(cursor.getString(cursor.getColumnIndex(COL_SYNC_JSON)), SyncDataDetails.class);
                    // The raw JSON is put back on the details object because constructSyncModel
                    // parses it again to read the location-updated flag.
                    syncDataDetails.syncJson = cursor.getString(cursor.getColumnIndex(COL_SYNC_JSON));

                    syncModel.location = location;
                    syncModel.locationHierarchy = locationHierarchy;
                    syncModel.syncTimeMillis = cursor.getLong(cursor.getColumnIndex(COL_SYNC_TIME_MILLIS));
                    syncModel.timeStamp = cursor.getLong(cursor.getColumnIndex(COL_TIME_STAMP));

                    newSyncModel = constructSyncModel(syncModel, syncDataDetails);

                    return newSyncModel;

                }
            }
        } catch (SQLException e) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return null;
    }

    /**
     * This method is used to create and return the sync model.
     *
     * @param syncModel
     * @param syncDataDetails
     * @return
     */
    private SyncModel constructSyncModel(SyncModel syncModel, SyncDataDetails syncDataDetails) {

        // Copies the settings parsed by Gson onto the model that already holds location, hierarchy
        // and times, and returns that same object.
        syncModel.enabled = syncDataDetails.isEnabled;
        syncModel.customMsg = syncDataDetails.customMsg;
        syncModel.customMsgColor = syncDataDetails.customMsgColor;
        syncModel.invalidValue = syncDataDetails.invalidValue;
        syncModel.version = syncDataDetails.version;

        try {
            JSONObject jsonObject = new JSONObject(syncDataDetails.syncJson);
            // getBoolean throws when the key is missing or not a boolean; the catch below then
            // leaves isLocationDataUpdated at whatever value the new SyncModel started with.
            syncModel.isLocationDataUpdated = jsonObject.getBoolean("isLocationDataUpdated");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return syncModel;
    }

    /**
     * This method is used to insert/update current weather data table.
     *
     * @param currentWeatherData
     */
    public void addCurrentWeatherData(List<String> currentWeatherKeyArray, Map<String, WeatherData> currentWeatherData) {

        // Order counter that advances only for keys that have data, so stored order numbers run 0
        // to n-1 without gaps.
        int count = 0;

        // Empty or null input clears the table outside any transaction and writes nothing.
        if (currentWeatherData == null || currentWeatherData.isEmpty() || currentWeatherKeyArray == null || currentWeatherKeyArray.isEmpty()) {
            db.delete(TABLE_CURRENT_DATA, null, null);
            return;
        }

        try {

            db.beginTransaction();

            // Replaces the whole table inside the transaction, so a failed insert rolls back to
            // the previous readings.
            db.delete(TABLE_CURRENT_DATA, null, null);

            for (String currentWeatherKey : currentWeatherKeyArray) {

                // Key order comes from the key list, not from the map. Example: keys [t, h, w]
                // where h has no entry store t with order 0 and w with order 1.
                WeatherData weatherData = currentWeatherData.get(currentWeatherKey);

                if (weatherData != null) {

                    Map<String, String> extensions = weatherData.extensions;

                    ContentValues values = new ContentValues();
                    values.put(COL_DATA_KEY, weatherData.key);
                    values.put(COL_ORDER_NO, count++);
                    values.put(COL_DATA_LABEL, weatherData.label);
                    values.put(COL_DATA_VALUE, weatherData.value);
                    values.put(COL_DATA_UNIT, weatherData.unit);

                    // Extensions are stored as a JSON string and only when present, so rows
                    // without them keep a null extension column.
                    if (extensions != null && !extensions.isEmpty())
                        values.put(COL_EXTENSIONS, Utils.toJsonFromMap(extensions));

                    db.insert(TABLE_CURRENT_DATA, null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * This method is used to get the current weather data.
     *
     * @return
     */
    public ArrayList<DataModel> getCurrentWeatherData() {

        Cursor cursor = null;
        ArrayList<DataModel> currentDataArray = new ArrayList<>();
        DataModel weatherData;

        try {
            // No ORDER BY clause is used, so each returned DataModel carries its stored order
            // number for callers that need the sequence.
            cursor = db.query(TABLE_CURRENT_DATA, null, null, null, null, null, null, null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    do {
                        weatherData = new DataModel(cursor.getString(cursor.getColumnIndex(COL_DATA_KEY)),
                                cursor.getString(cursor.getColumnIndex(COL_DATA_LABEL)),
                                cursor.getString(cursor.getColumnIndex(COL_DATA_VALUE)),
                                cursor.getString(cursor.getColumnIndex(COL_DATA_UNIT)),
                                cursor.getInt(cursor.getColumnIndex(COL_ORDER_NO)),
                                cursor.getString(cursor.getColumnIndex(COL_EXTENSIONS)));

                        currentDataArray.add(weatherData);
                    } while (cursor.moveToNext());
                }

                // Closing here and again in finally is allowed because the finally block checks
                // isClosed first.
                cursor.close();
            }
        } catch (SQLException e) {
            return currentDataArray;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return currentDataArray;
    }


    /**
     * Maps the caller's forecast type name to the code stored in the forecast type column, so the
     * writer, reader and label query all agree on it.
     */
    private String getForecastType(String forecastType) {

        switch (forecastType) {
            case "twentyFourHourForecast":
                return "0";

            case "NDaysForecast":
                return "1";

            default:
                // Any other name, including unexpected input, maps to the empty string, so deletes
                // and queries then touch only rows stored with an empty type. A null name throws,
                // because switch on a null String throws NullPointerException.
                return "";
        }
    }

    /**
     * This method is used to insert/update forecast data table.
     * It contains 2 types of forecast data.
     * 1) 24 hour forecast data.
     * 2) N days forecast data.
     *
     * @param forecastWeatherData
     */
    public void addForecastData(List<String> forecastKeyArray, HashMap<String, HashMap<String, WeatherData>> forecastWeatherData, String forecastTyp) {

        // One order number per forecast key, shared by all data rows under that key.
        int forecastNo = 0;

        String forecastType = getForecastType(forecastTyp);

        // Empty or null input clears only the rows of this forecast type, outside any transaction,
        // leaving the other type intact.
        if (forecastWeatherData == null || forecastWeatherData.isEmpty() || forecastKeyArray == null || forecastKeyArray.isEmpty()) {
            db.delete(TABLE_FORECAST_DATA, COL_FORECAST_TYPE + " = ?", new String[]{forecastType});
            return;
        }

        try {
            db.beginTransaction();

            // Deletes only this type's rows, so writing the 24-hour forecast never disturbs stored
            // N-day rows and the reverse.
            db.delete(TABLE_FORECAST_DATA, COL_FORECAST_TYPE + " = ?", new String[]{forecastType});

            for (String forecastKey : forecastKeyArray) {

                Map<String, WeatherData> forecastDataMap = forecastWeatherData.get(forecastKey);

                if (forecastDataMap != null) {

                    // Rows within a forecast key follow the inner map's key-set order;
                    // getForecastData puts them back into a map keyed by data key, so this order
                    // is not preserved on read.
                    for (String key : forecastDataMap.keySet()) {
                        WeatherData weatherData = forecastDataMap.get(key);
                        Map<String, String> extensions = weatherData.extensions;

                        ContentValues values = new ContentValues();
                        values.put(COL_FORECAST_TYPE, forecastType);
                        // Example: keys [d1, d2], each with three data items, give six rows with
                        // order numbers 0,0,0,1,1,1.
                        values.put(COL_ORDER_NO, forecastNo);
                        values.put(COL_FORECAST_KEY, forecastKey);
                        // The forecast key is also stored as the label; getForecastData likewise
                        // takes the label from the key column.
                        values.put(COL_FORECAST_LABEL, forecastKey);
                        values.put(COL_DATA_KEY, weatherData.key);
                        values.put(COL_DATA_LABEL, weatherData.label);
                        values.put(COL_DATA_VALUE, weatherData.value);
                        values.put(COL_DATA_UNIT, weatherData.unit);

                        if (extensions != null && !extensions.isEmpty())
                            values.put(COL_EXTENSIONS, Utils.toJsonFromMap(extensions));

                        db.insert(TABLE_FORECAST_DATA, null, values);
                    }
                    // Incremented only for keys that had a map, so skipped keys leave no gap in
                    // the numbering.
                    forecastNo++;
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * This method is used to get forecast data.
     * It contains 2 types of forecast data.
     * 1) 24 hour forecast data.
     * 2) N days forecast data.
     *
     * @return
     */
    public ArrayList<ForecastModel> getForecastData(String forecastTyp) {
        Cursor cursor = null;

        // Groups rows by forecast key; the returned list follows this HashMap's iteration order,
        // so callers needing sequence must use each model's order number.
        Map<String, ForecastModel> forecastData = new HashMap<>();
        ArrayList<ForecastModel> forecastDataArray = new ArrayList<>();
        String forecastType;

        try {

            forecastType = getForecastType(forecastTyp);

            // Reads only the requested type's rows, using the same code mapping as
            // addForecastData.
            cursor = db.query(TABLE_FORECAST_DATA, null, COL_FORECAST_TYPE + " = ?", new String[]{forecastType}, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    do {
                        DataModel weatherDataModel = new DataModel(cursor.getString(cursor.getColumnIndex(COL_DATA_KEY)),
                                cursor.getString(cursor.getColumnIndex(COL_DATA_LABEL)),
                                cursor.getString(cursor.getColumnIndex(COL_DATA_VALUE)),
                                cursor.getString(cursor.getColumnIndex(COL_DATA_UNIT)),
                                cursor.getString(cursor.getColumnIndex(COL_EXTENSIONS)));

                        // Example: rows (d1,temp), (d1,rh), (d2,temp) produce two models, d1
                        // holding temp and rh and d2 holding temp; a repeated data key within one
                        // forecast key keeps the last row read.
                        ForecastModel forecastModel = forecastData.get(cursor.getString(cursor.getColumnIndex(COL_FORECAST_KEY)));

                        Map<String, DataModel> forecastDataModeMap;

                        // The first row seen for a forecast key creates its model and sets its
                        // key, label and order number from that row; later rows only add data.
                        if (forecastModel == null) {
                            forecastDataModeMap = null;
                            forecastModel = new ForecastModel();
                            forecastModel.setForecastKey(cursor.getString(cursor.getColumnIndex(COL_FORECAST_KEY)));
                            forecastModel.setForecastLabel(cursor.getString(cursor.getColumnIndex(COL_FORECAST_KEY)));
                            forecastModel.setOrderNo(cursor.getInt(cursor.getColumnIndex(COL_ORDER_NO)));

                        } else {
                            forecastDataModeMap = forecastModel.getDataModelMap();
                        }

                        // Covers both a new model and an existing model whose map was never set.
                        if (forecastDataModeMap == null) {
                            forecastDataModeMap = new HashMap<>();
                        }

                        forecastDataModeMap.put(cursor.getString(cursor.getColumnIndex(COL_DATA_KEY)), weatherDataModel);
                        forecastModel.setDataModelMap(forecastDataModeMap);
                        forecastData.put(cursor.getString(cursor.getColumnIndex(COL_FORECAST_KEY)), forecastModel);

                    } while (cursor.moveToNext());

                    // Copies the grouped models into the result list; the null check skips entries
                    // with no model.
                    Iterator<String> iterator = forecastData.keySet().iterator();

                    while (iterator.hasNext()) {
                        String forecastKey = iterator.next();
                        if (forecastData.get(forecastKey) != null)
                            forecastDataArray.add(forecastData.get(forecastKey));
                    }

                }
                cursor.close();
            }
        } catch (SQLException e) {
            return forecastDataArray;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return forecastDataArray;
    }

    /**
     * This method is used to insert/update trend.
     *
     * @param trendsDataMap
     */
    public void addTrendsData(ArrayList<WeatherData> trendsKeyObjectList, HashMap<String, Map<String, Double>> trendsDataMap) {

        // One order number per trend key in list order, shared by all of that key's timestamp
        // rows.
        int trendNo = 0;

        // Empty or null input clears all trend rows outside a transaction.
        if (trendsDataMap == null || trendsDataMap.isEmpty() || trendsKeyObjectList == null || trendsKeyObjectList.isEmpty()) {
            db.delete(TABLE_TRENDS_DATA, null, null);
            return;
        }

        try {
            db.beginTransaction();

            db.delete(TABLE_TRENDS_DATA, null, null);

            for (WeatherData weatherDataObj : trendsKeyObjectList) {

                // Entries without a usable key are skipped and do not take an order number.
                if (weatherDataObj == null || Utils.verifyNullability(weatherDataObj.key))
                    continue;

                String trendsKey = weatherDataObj.key;

                Map<String, Double> trendsValueMap = trendsDataMap.get(trendsKey);

                // A key with no value map is skipped as well and does not advance trendNo.
                if (Utils.verifyNullability(trendsValueMap))
                    continue;

                // Extra per-timestamp values that belong with this trend, matched by the same
                // timestamp key below.
                Map<String, Double> extensions = getExtensions(weatherDataObj.key, trendsDataMap);

                for (String key : trendsValueMap.keySet()) {

                    // Null readings are skipped, so a trend may have fewer rows than timestamps in
                    // its map.
                    if (trendsValueMap.get(key) == null) continue;

                    ContentValues values = new ContentValues();

                    values.put(COL_TRENDS_KEY, weatherDataObj.key);
                    values.put(COL_TRENDS_LABEL, weatherDataObj.label);
                    values.put(COL_TRENDS_UNIT, weatherDataObj.unit);
                    values.put(COL_ORDER_NO, trendNo);
                    // The timestamp key arrives as a string; the column's numeric affinity stores
                    // well-formed integer text as an integer, which getTrendsData reads with
                    // getLong and sorts by.
                    values.put(COL_TIME_STAMP, key);
                    // A Double written into a TEXT column is stored as text, so the reader gets it
                    // back with getString.
                    values.put(COL_DATA_VALUE, trendsValueMap.get(key));

                    // Example: for key ws with timestamps 1000 and 2000 and a wd map of {1000:
                    // 90.0}, the 1000 row gets extension 90.0 and the 2000 row has none.
                    if (extensions != null && !extensions.isEmpty() && extensions.get(key) != null)
                        values.put(COL_EXTENSIONS, extensions.get(key));

                    db.insert(TABLE_TRENDS_DATA, null, values);
                }

                // Advances once per trend key that got this far, even if every one of its readings
                // was null.
                trendNo++;
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Only the ws trend has an extension: it is paired with the wd trend map; every other key gets
     * null and no extension column. A null key throws from the switch.
     */
    private Map<String, Double> getExtensions(String key, HashMap<String, Map<String, Double>> trendsDataMap) {

        switch (key) {
            case "ws":
                return trendsDataMap.get("wd");

            default:
                return null;
        }
    }

    /**
     * This method is used to get all the trend data.
     *
     * @return
     */
    public ArrayList<TrendsModel> getTrendsData() {

        Cursor cursor = null;
        Map<String, TrendsModel> trendsData = new HashMap<>();
        ArrayList<TrendsModel> trendsDataArray = new ArrayList<>();

        try {
            // Ordering by timestamp makes each trend's LinkedHashMap fill in ascending time order,
            // which the map then keeps.
            cursor = db.query(TABLE_TRENDS_DATA, null, null, null, null, null, COL_TIME_STAMP, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    do {
                        DataModel dataModel = new DataModel();
                        dataModel.setValue(cursor.getString(cursor.getColumnIndex(COL_DATA_VALUE)));
                        dataModel.setExtension(cursor.getString(cursor.getColumnIndex(COL_EXTENSIONS)));
                        dataModel.setOrder(cursor.getInt(cursor.getColumnIndex(COL_ORDER_NO)));

                        LinkedHashMap<Long, DataModel> trendsDataModelMap;

                        TrendsModel trendsModel = trendsData.get(cursor.getString(cursor.getColumnIndex(COL_TRENDS_KEY)));
                        // Read as a long from the timestamp column; a value that was stored as
                        // non-numeric text gives a meaningless number here.
                        Long timeStamp = cursor.getLong(cursor.getColumnIndex(COL_TIME_STAMP));

                        // The first row of a trend key builds the model with label, unit and order
                        // number; later rows only append a timestamp entry to the existing map.
                        if (trendsModel == null) {
                            trendsDataModelMap = new LinkedHashMap<>();
                            trendsModel = new TrendsModel();
                            trendsModel.setTrendsKey(cursor.getString(cursor.getColumnIndex(COL_TRENDS_KEY)));
                            trendsModel.setTrendsLabel(cursor.getString(cursor.getColumnIndex(COL_TRENDS_LABEL)));
                            trendsModel.setTrendsUnit(cursor.getString(cursor.getColumnIndex(COL_TRENDS_UNIT)));
                            trendsModel.setOrderNo(cursor.getInt(cursor.getColumnIndex(COL_ORDER_NO)));
                        } else {
                            trendsDataModelMap = trendsModel.getTimeStampDataModelMap();
                        }

                        // A repeated timestamp for the same key replaces the earlier entry but
                        // keeps its original position in the LinkedHashMap.
                        trendsDataModelMap.put(timeStamp, dataModel);
                        trendsModel.setTimeStampDataModelMap(trendsDataModelMap);
                        trendsData.put(cursor.getString(cursor.getColumnIndex(COL_TRENDS_KEY)), trendsModel);

                    } while (cursor.moveToNext());

                    // The list follows HashMap iteration order, so trends come back unsorted by
                    // their order number.
                    Iterator<String> iterator = trendsData.keySet().iterator();

                    while (iterator.hasNext()) {
                        String trendsModelKey = iterator.next();
                        if (trendsData.get(trendsModelKey) != null)
                            trendsDataArray.add(trendsData.get(trendsModelKey));
                    }

                }
            }
        } catch (SQLException e) {
            return trendsDataArray;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return trendsDataArray;
    }

    /**
     * This method is used to get distinct keys, labels from forecast data,
     * so that it can be used in forecast image scroller.
     *
     * @return
     */
    public Map<String, DataModel> getForecastImageLabels(String forecastTyp) {
        Cursor cursor = null;

        Map<String, DataModel> keyLabelMap = new HashMap<>();
        String forecastType;

        try {

            forecastType = getForecastType(forecastTyp);
            // DISTINCT over key, label and unit returns one row per distinct combination; when a
            // key appears with different labels or units, the loop below keeps the first row seen.
            cursor = db.query(true, TABLE_FORECAST_DATA, new String[]{COL_DATA_KEY, COL_DATA_LABEL, COL_DATA_UNIT}, COL_FORECAST_TYPE + " = ?", new String[]{forecastType}, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    do {
                        // Skips keys already present, so each data key maps to exactly one
                        // DataModel.
                        if (!keyLabelMap.containsKey(cursor.getString(cursor.getColumnIndex(COL_DATA_KEY)))) {
                            DataModel dataModel = new DataModel();
                            dataModel.setKey(cursor.getString(cursor.getColumnIndex(COL_DATA_KEY)));
                            dataModel.setLabel(cursor.getString(cursor.getColumnIndex(COL_DATA_LABEL)));
                            dataModel.setUnit(cursor.getString(cursor.getColumnIndex(COL_DATA_UNIT)));
                            keyLabelMap.put(cursor.getString(cursor.getColumnIndex(COL_DATA_KEY)), dataModel);
                        }

                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (SQLException e) {
            return keyLabelMap;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return keyLabelMap;
    }


    /**
     * This method is used to insert location data into table
     *
     * @param translatedMap   translated data
     * @param locationHashMap location label to coordinates
     */
    public void putLocationDataInfo(Map<String, String> translatedMap, Map<String, LatLng> locationHashMap) {

        // Replaces the whole location table in one transaction. Both maps must be non-null: a
        // NullPointerException is not caught here, and the finally block then ends the transaction
        // without commit, which rolls back the delete.
        try {
            db.beginTransaction();
            db.delete(TABLE_LOC_DATA, null, null);

            for (String key : locationHashMap.keySet()) {
                ContentValues values = new ContentValues();

                // Each label in the location map becomes one row holding its coordinates.
                values.put(COL_LATITUDE, locationHashMap.get(key).latitude);
                values.put(COL_LONGITUDE, locationHashMap.get(key).longitude);
                values.put(COL_LOCATION_LABEL, key);

                // The translated label is written only when the translation map has one for this
                // label; otherwise the column stays null.
                if (translatedMap.get(key) != null)
                    values.put(COL_TRANSLATED_LABEL, translatedMap.get(key));

                db.insert(TABLE_LOC_DATA, null, values);
            }

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * This method will fetch the location data from data base table
     *
     * @return list of stored locations, or null if there are none
     */
    public List<SearchModel> getLocationData() {

        Cursor cursor = null;
        // Stays null when the table is empty, so callers get null rather than an empty list both
        // for no data and for a query error.
        List<SearchModel> list = null;

        try {
            cursor = db.query(TABLE_LOC_DATA, null, null, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    list = new ArrayList<>();

                    do {
                        SearchModel searchModel = new SearchModel();

                        LatLng latLng = new LatLng(cursor.getDouble(cursor.getColumnIndex(COL_LATITUDE)),
                                cursor.getDouble(cursor.getColumnIndex(COL_LONGITUDE)));

                        searchModel.setLocation(latLng);
                        searchModel.setLocLabel(cursor.getString(cursor.getColumnIndex(COL_LOCATION_LABEL)));
                        searchModel.setTranslatedLabel(cursor.getString(cursor.getColumnIndex(COL_TRANSLATED_LABEL)));

                        list.add(searchModel);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
            // Returned from inside the try; the finally block still runs and closes the cursor if
            // it is open.
            return list;
        } catch (SQLException e) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * This method is used to insert the translated text into respective table.
     *
     * @param translatedMap
     */
    public void putTranslatedData(TranslatedTextDetails translatedMap) {

        // Every translated row is stored with type 0.
        int type = 0;

        // An empty or null translation map clears the table outside a transaction; translatedMap
        // itself must be non-null.
        if (translatedMap.keyValueMap == null || translatedMap.keyValueMap.isEmpty()) {
            db.delete(TABLE_TRANSLATED_TEXT, null, null);
            return;
        }

        try {

            db.beginTransaction();
            db.delete(TABLE_TRANSLATED_TEXT, null, null);

            for (String key : translatedMap.keyValueMap.keySet()) {

                String teluguText = translatedMap.keyValueMap.get(key);

                // Null or empty translations are skipped, so the table holds only usable text.
                if (Utils.verifyNullability(teluguText) || TextUtils.isEmpty(teluguText))
                    continue;

                ContentValues values = new ContentValues();
                values.put(COL_TRANSLATED_TYPE, type);
                values.put(COL_DATA_KEY, key);
                values.put(COL_TRANSLATED_LABEL, teluguText);

                db.insert(TABLE_TRANSLATED_TEXT, null, values);
            }

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * This method is used to get all the translated text.
     *
     * @return
     */
    public TranslatedTextModel getTranslatedData() {

        Cursor cursor = null;
        // The model's map is set only when at least one row exists; for an empty table the model
        // comes back without this method setting a map.
        TranslatedTextModel translatedTextModel = new TranslatedTextModel();

        Map<String, String> translatedDataMap;

        try {
            cursor = db.query(TABLE_TRANSLATED_TEXT, null, null, null, null, null, null, null);

            if (cursor != null) {

                translatedDataMap = new HashMap<>();

                if (cursor.moveToFirst()) {
                    do {
                        translatedDataMap.put(cursor.getString(cursor.getColumnIndex(COL_DATA_KEY)), cursor.getString(cursor.getColumnIndex(COL_TRANSLATED_LABEL)));
                    } while (cursor.moveToNext());

                    translatedTextModel.setTranslatedMap(translatedDataMap);
                }

                cursor.close();

                // Returned whenever the query produced a cursor, even when no rows were read.
                return translatedTextModel;
            }

            // Reached only when the query returned no cursor; a SQLException also yields null.
            return null;

        } catch (SQLException e) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }
}
