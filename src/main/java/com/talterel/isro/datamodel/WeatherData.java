/*
 * Carries one weather parameter from the server's JSON through the app: Gson sets the five public
 * fields directly, and the Parcelable pair, writeToParcel and the private Parcel constructor
 * reached through CREATOR, moves the same five fields in one fixed order so a WeatherData can be
 * put in a Bundle or Intent and rebuilt on the other side.
 */
package com.talterel.isro.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * One parameter of the weather API: Gson fills it from key, label, value, unit and extensions.
 */
public class WeatherData implements Parcelable {

    @SerializedName("key")
    public String key;

    @SerializedName("label")
    public String label;

    @SerializedName("value")
    public String value;

    @SerializedName("unit")
    public String unit;

    @SerializedName("extensions")
    public Map<String, String> extensions;

    /**
     * Reads in the order writeToParcel writes.
     */
    private WeatherData(Parcel in) {
        this.key = in.readString();
        this.label = in.readString();
        this.value = in.readString();
        this.unit = in.readString();
        // The map is made first because readMap adds the parcel's entries into an existing map
        // rather than returning a new one.
        this.extensions = new HashMap<>();
        in.readMap(this.extensions, HashMap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(label);
        dest.writeString(value);
        dest.writeString(unit);
        // The order here must match the Parcel constructor, four strings and then the map;
        // swapping two writes would load one field's text into another.
        dest.writeMap(extensions);
    }

    public static final Parcelable.Creator<WeatherData> CREATOR = new Parcelable.Creator<WeatherData>() {
        @Override
        public WeatherData createFromParcel(Parcel source) {
            return new WeatherData(source);
        }

        @Override
        public WeatherData[] newArray(int size) {
            return new WeatherData[size];
        }
    };

    @Override
    public String toString() {
        return "WeatherData{" +
                "key='" + key + '\'' +
                ", label='" + label + '\'' +
                ", value='" + value + '\'' +
                ", unit='" + unit + '\'' +
                ", extensions=" + extensions +
                '}';
    }
}
