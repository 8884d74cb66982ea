/*
 * Holds a village, mandal and district name that Gson fills from the JSON keys locationName,
 * mandalName and districtName, and that can travel between Android components as a Parcelable.
 * writeToParcel writes the three strings and the private Parcel constructor reads them back in the
 * same order, so the two must change together. CREATOR is what the framework calls to rebuild
 * instances and arrays.
 */
package com.talterel.isro.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LocationHierarchy implements Parcelable {

    @SerializedName("locationName")
    public String village;

    @SerializedName("mandalName")
    public String mandalName;

    @SerializedName("districtName")
    public String distName;

    public LocationHierarchy(String village,
                             String mandalName,
                             String distName
    ){
        this.village = village;
        this.mandalName = mandalName;
        this.distName = distName;
    }

    /**
     * Reads in exactly writeToParcel's order; swapping two lines here would silently swap the
     * names between fields.
     */
    private LocationHierarchy(Parcel in){
        this.village = in.readString();
        this.mandalName = in.readString();
        this.distName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(village);
        dest.writeString(mandalName);
        dest.writeString(distName);
    }

    public static final Parcelable.Creator<LocationHierarchy> CREATOR = new Parcelable.Creator<LocationHierarchy>() {
        @Override
        public LocationHierarchy createFromParcel(Parcel source) {
            return new LocationHierarchy(source);
        }

        @Override
        public LocationHierarchy[] newArray(int size) {
            return new LocationHierarchy[size];
        }
    };

    @Override
    public String toString() {
        // Prints null fields as the text null, so an unfilled name shows as village='null'.
        return "LocationHierarchy{" +
                "village='" + village + '\'' +
                ", mandalName='" + mandalName + '\'' +
                ", distName='" + distName + '\'' +
                '}';
    }
}
