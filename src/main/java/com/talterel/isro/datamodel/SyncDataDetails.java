/*
 * Carries sync metadata: location names, a timestamp, and service flags and messages, filled by
 * Gson from the JSON keys in the annotations. The Parcelable path writes and reads only the nine
 * annotated fields, in one fixed order. syncTimeStamp, isLocationDataUpdated, syncJson and
 * location are not parcelled, so they are reset on an instance rebuilt from a Parcel.
 * generateSyncJson is separate from parcelling: it copies selected keys of a raw JSONObject into
 * syncJson as a string.
 */
package com.talterel.isro.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SyncDataDetails implements Parcelable{

    @SerializedName("locationName")
    public String locName;

    @SerializedName("mandalName")
    public String mandalName;

    @SerializedName("districtName")
    public String distName;

    @SerializedName("timeStamp")
    public Long timeStamp;

    @SerializedName("noValueField")
    public Long invalidValue;

    @SerializedName("apiVersion")
    public Double version;

    @SerializedName("isEnabled")
    public Double isEnabled;

    @SerializedName("customMessage")
    public String customMsg;

    @SerializedName("customMessageColor")
    public String customMsgColor;

    /**
     * Has no annotation, so Gson matches it by its Java field name.
     */
    public Long syncTimeStamp;

    public boolean isLocationDataUpdated;

    public String syncJson;

    public LatLng location;

    private SyncDataDetails(Parcel in){
        this.locName = in.readString();
        this.mandalName = in.readString();
        this.distName = in.readString();
        this.timeStamp = in.readLong();
        this.invalidValue = in.readLong();
        this.version = in.readDouble();
        this.isEnabled = in.readDouble();
        this.customMsg = in.readString();
        this.customMsgColor = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.locName);
        dest.writeString(this.mandalName);
        dest.writeString(this.distName);
        // Writing unboxes the Long and Double fields, so timeStamp, invalidValue, version and
        // isEnabled must be non-null before parcelling.
        dest.writeLong(this.timeStamp);
        dest.writeLong(this.invalidValue);
        dest.writeDouble(this.version);
        dest.writeDouble(this.isEnabled);
        dest.writeString(this.customMsg);
        dest.writeString(this.customMsgColor);
    }

    public static final Parcelable.Creator<SyncDataDetails> CREATOR = new Parcelable.Creator<SyncDataDetails>() {
        @Override
        public SyncDataDetails createFromParcel(Parcel source) {
            return new SyncDataDetails(source);
        }

        @Override
        public SyncDataDetails[] newArray(int size) {
            return new SyncDataDetails[size];
        }
    };

    // Keeps only the sync-related keys of the given JSON and stores them in syncJson
    public void generateSyncJson(JSONObject jsonObj){
        // The five kept keys are the service-control keys; location names and timeStamp are left
        // out of syncJson.
        List<String> keyList = new ArrayList<>();
        keyList.add("noValueField");
        keyList.add("apiVersion");
        keyList.add("isEnabled");
        keyList.add("customMessage");
        keyList.add("customMessageColor");

        JSONObject jsonObject = new JSONObject();
        Iterator<String> keys = jsonObj.keys();
        while(keys.hasNext()) {
            String key = keys.next();
            try{
                // Example: {"apiVersion":2.0,"locationName":"X"} yields {"apiVersion":2.0}; keys
                // outside the list are dropped without error, and an input with none of them gives
                // "{}".
                if(keyList.contains(key)) {
                    jsonObject.put(key, jsonObj.get(key));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        syncJson = jsonObject.toString();
    }
}
