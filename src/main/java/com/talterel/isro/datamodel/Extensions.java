package com.talterel.isro.datamodel;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills these from the extensions JSON stored beside a reading.
 */
public class Extensions {

    @SerializedName("feelsLike")
    public String feelsLike;

    @SerializedName("windDirection")
    public String windDirection;
}
