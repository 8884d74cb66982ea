/*
 * Holds shared string keys, language codes and numeric settings used across the app; the forecast
 * order list is filled once when the class loads.
 */
package com.talterel.isro.util;

import java.util.ArrayList;
import java.util.List;

public class Constants {
    public static final String TELUGU = "te";
    public static final String ENGLISH = "en";
    public static final String TITLE = "title";
    public static final String SUBTITLE = "subTitle";
    public static final String ISLOCDATAUPDATED = "isLocationDataUpdated";
    public static final String IMAGE = "image";
    public static final String TEXT = "text";
    public static final String CALENDAR = "calendar";
    public static final String N_DAYS_FORECAST = "NDaysForecast";
    public static final String TWENTY_FOUR_HOUR_FORECAST = "twentyFourHourForecast";
    /**
     * Final only fixes the reference; the list itself stays modifiable after the static block adds
     * its four entries.
     */
    public static final List<String> FORECAST_WEATHER_DATA_ORDER = new ArrayList<>();
    /**
     * Passed to LocationRequest.setSmallestDisplacement in LocationUtil, so it is a distance in
     * meters.
     */
    public static final float MIN_UPDATE_DIST = 1000;
    public static final long SERVER_SYNC_TIME = 20;
    public static final long ALARM_SYNC_TIME = 30;

    static {
        FORECAST_WEATHER_DATA_ORDER.add("temp");
        FORECAST_WEATHER_DATA_ORDER.add("ws");
        FORECAST_WEATHER_DATA_ORDER.add("rf");
        FORECAST_WEATHER_DATA_ORDER.add("hu");
    }
}
