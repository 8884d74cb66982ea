/*
 * Groups weather readings for four views (current, twenty-four-hour, ten-day and trends), each as
 * a key list plus a value map, as Gson reads them from the annotated JSON names. The object
 * crosses components as a Parcelable: writeToParcel writes the eight collections in a fixed order
 * and the private constructor reads them back the same way. A new field has to go at the same
 * position in both. Every element type, including WeatherData, must be one that Parcel can write.
 */
package com.talterel.isro.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherDataDetails implements Parcelable {

    @SerializedName("currentDataKeyList")
    public ArrayList<String> currentKeys;

    @SerializedName("currentDataMap")
    public HashMap<String,WeatherData> currentData;

    @SerializedName("twentyFourHourDataKeyList")
    public ArrayList<String> twentyFourHourDataKeyList;

    @SerializedName("twentyFourDataValueMap")
    public HashMap<String,HashMap<String,WeatherData>> twentyFourHourDataValueMap;

    @SerializedName("tenDaysDataKeyList")
    public ArrayList<String> tenDaysDataKeyList;

    @SerializedName("tenDaysDataValueMap")
    public HashMap<String,HashMap<String,WeatherData>> tenDaysDataValueMap;

    /**
     * Unlike the other key lists, this one holds WeatherData objects rather than strings, and
     * trendsData maps strings to maps of Double.
     */
    @SerializedName("trendsDataKeyList")
    public ArrayList<WeatherData> trendsKeys;

    @SerializedName("trendsDataValueMap")
    public HashMap<String, Map<String,Double>> trendsData;

    private WeatherDataDetails(Parcel in){
        // Parcel fills the given collections, so they must exist before reading
        this.currentKeys = new ArrayList<>();
        this.currentData = new HashMap<>();
        this.twentyFourHourDataKeyList = new ArrayList<>();
        this.twentyFourHourDataValueMap = new HashMap<>();
        this.tenDaysDataKeyList = new ArrayList<>();
        this.tenDaysDataValueMap = new HashMap<>();
        this.trendsKeys = new ArrayList<>();
        this.trendsData = new HashMap<>();
        // Eight values, alternating list then map. They must be read in exactly the order
        // writeToParcel writes them, or every later value is misread. WeatherData values need the
        // app's class loader: the framework's own cannot find the class.
        in.readList(this.currentKeys, List.class.getClassLoader());
        in.readMap(this.currentData, WeatherData.class.getClassLoader());
        in.readList(this.twentyFourHourDataKeyList, List.class.getClassLoader());
        in.readMap(this.twentyFourHourDataValueMap, WeatherData.class.getClassLoader());
        in.readList(this.tenDaysDataKeyList, List.class.getClassLoader());
        in.readMap(this.tenDaysDataValueMap, WeatherData.class.getClassLoader());
        // This is the one list whose elements are WeatherData, so it alone needs that class's
        // loader.
        in.readList(this.trendsKeys, WeatherData.class.getClassLoader());
        in.readMap(this.trendsData, WeatherData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.currentKeys);
        dest.writeMap(this.currentData);
        dest.writeList(this.twentyFourHourDataKeyList);
        dest.writeMap(this.twentyFourHourDataValueMap);
        dest.writeList(this.tenDaysDataKeyList);
        dest.writeMap(this.tenDaysDataValueMap);
        dest.writeList(this.trendsKeys);
        dest.writeMap(this.trendsData);
    }

    public static final Parcelable.Creator<WeatherDataDetails> CREATOR = new Parcelable.Creator<WeatherDataDetails>() {
        @Override
        public WeatherDataDetails createFromParcel(Parcel source) {
            return new WeatherDataDetails(source);
        }

        @Override
        public WeatherDataDetails[] newArray(int size) {
            return new WeatherDataDetails[size];
        }
    };
}
