/*
 * Application subclass that, at process start, sets up crash reporting, gets the shared DBHelper,
 * opens its database and then starts analytics tracking. The helper is kept in a static field so
 * the static openDatabase can reach it without an instance.
 */
package com.talterel.isro;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.talterel.isro.db.DBHelper;

import io.fabric.sdk.android.Fabric;

public class ISROApp extends Application {
    private static DBHelper databaseHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        databaseHelper = DBHelper.getInstance(this);
        openDatabase();
        AnalyticsTrackers.initialize(getApplicationContext());
    }

    /**
     * Static, so it depends on onCreate having stored the helper first.
     */
    public static void openDatabase() {
        databaseHelper.openDatabase();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        databaseHelper.close();
    }

    public DBHelper getDatabaseHelper() {
        return databaseHelper;
    }
}
