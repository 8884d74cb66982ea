/*
 * Holds the stored record of the last synchronisation as plain public fields with no accessors.
 * SynchronizationService reads location, timeStamp and syncTimeMillis to decide whether weather
 * data is stale. It reads isLocationDataUpdated to decide whether location data must be fetched.
 */
package com.talterel.isro.model;

import com.google.android.gms.maps.model.LatLng;
import com.talterel.isro.datamodel.LocationHierarchy;

public class SyncModel {

    public LatLng location;
    public LocationHierarchy locationHierarchy;

    /**
     * These fields use boxed types, so each may be null when the record lacks that value.
     */
    public Long syncTimeMillis;
    public Long timeStamp;

    public Long invalidValue;
    public Double version;
    public Double enabled;

    public String customMsg;
    public String customMsgColor;

    public boolean isLocationDataUpdated;

    @Override
    public String toString() {
        return "SyncModel{" +
                "location=" + location +
                ", locationHierarchy=" + locationHierarchy +
                ", syncTimeMillis=" + syncTimeMillis +
                ", timeStamp=" + timeStamp +
                ", invalidValue=" + invalidValue +
                ", version=" + version +
                ", enabled=" + enabled +
                ", customMsg='" + customMsg + '\'' +
                ", customMsgColor='" + customMsgColor + '\'' +
                ", isLocationDataUpdated=" + isLocationDataUpdated +
                '}';
    }
}
