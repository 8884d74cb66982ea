/*
 * Wraps one string-to-string map that Gson fills from the teluguTextMap key and that is parcelled
 * as a single map. The private constructor creates an empty HashMap before reading, since readMap
 * adds entries into an existing map rather than returning a new one.
 */
package com.talterel.isro.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class TranslatedTextDetails implements Parcelable{

    @SerializedName("teluguTextMap")
    public Map<String,String> keyValueMap;

    private TranslatedTextDetails(Parcel in){
        this.keyValueMap = new HashMap<>();
        // Keys and values are Strings, which any class loader can rebuild, so the HashMap loader
        // is enough here.
        in.readMap(this.keyValueMap, HashMap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(this.keyValueMap);
    }

    public static final Parcelable.Creator<TranslatedTextDetails> CREATOR = new Parcelable.Creator<TranslatedTextDetails>() {

        @Override
        public TranslatedTextDetails createFromParcel(Parcel source) {
            return new TranslatedTextDetails(source);
        }

        @Override
        public TranslatedTextDetails[] newArray(int size) {
            return new TranslatedTextDetails[size];
        }
    };
}
