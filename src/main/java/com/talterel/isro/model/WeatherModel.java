/*
 * Carries a location, its last sync time, its location hierarchy and its weather details between
 * Android components by implementing Parcelable. writeToParcel flattens the four fields, and the
 * Parcel constructor, reached through CREATOR, rebuilds them. Both sides must keep one field
 * order: lastSyncTime first, then the three nested parcelables. The public fields can also be set
 * directly or through the four-argument constructor.
 */
package com.talterel.isro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.talterel.isro.datamodel.LocationHierarchy;
import com.talterel.isro.datamodel.WeatherDataDetails;

public class WeatherModel implements Parcelable {

    public LatLng location;

    public Long lastSyncTime;

    public LocationHierarchy locHierarchyDetails;

    public WeatherDataDetails weatherDataDetails;

    public WeatherModel(){

    }

    // Reads fields in the same order as writeToParcel writes them
    protected WeatherModel(Parcel in) {
        lastSyncTime = in.readLong();
        location = in.readParcelable(LatLng.class.getClassLoader());
        locHierarchyDetails = in.readParcelable(LocationHierarchy.class.getClassLoader());
        weatherDataDetails = in.readParcelable(WeatherDataDetails.class.getClassLoader());
    }

    public WeatherModel(LatLng location, Long lastSyncTime, LocationHierarchy locHierarchyDetails, WeatherDataDetails weatherDataDetails){
        this.location = location;
        this.lastSyncTime = lastSyncTime;
        this.locHierarchyDetails = locHierarchyDetails;
        this.weatherDataDetails = weatherDataDetails;
    }

    /**
     * Android looks up this static field by name to recreate instances from a Parcel. newArray
     * serves typed array creation.
     */
    public static final Creator<WeatherModel> CREATOR = new Creator<WeatherModel>() {
        @Override
        public WeatherModel createFromParcel(Parcel in) {
            return new WeatherModel(in);
        }

        @Override
        public WeatherModel[] newArray(int size) {
            return new WeatherModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(lastSyncTime);
        // writeParcelable stores each nested object's class name, so the reading side can load the
        // matching class with the given class loader.
        dest.writeParcelable(location, 0);
        dest.writeParcelable(locHierarchyDetails, 0);
        dest.writeParcelable(weatherDataDetails, 0);
    }

    @Override
    public String toString() {
        return "WeatherModel{" +
                "location=" + location +
                ", locHierarchyDetails=" + locHierarchyDetails +
                ", lastSyncTime=" + lastSyncTime +
                ", weatherDataDetails=" + weatherDataDetails +
                '}';
    }
}
