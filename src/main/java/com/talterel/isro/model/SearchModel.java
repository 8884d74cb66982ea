/*
 * Holds a searchable place: its map coordinates, a label and a translated label. Instances order
 * themselves by label alone, so a list of them can be sorted directly.
 */
package com.talterel.isro.model;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

public class SearchModel implements Comparable<SearchModel>{

    private LatLng location;
    private String locLabel;
    private String translatedLabel;

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getLocLabel() {
        return locLabel;
    }

    public void setLocLabel(String locLabel) {
        this.locLabel = locLabel;
    }

    public String getTranslatedLabel() {
        return translatedLabel;
    }

    public void setTranslatedLabel(String translatedLabel) {
        this.translatedLabel = translatedLabel;
    }

    @Override
    public int compareTo(@NonNull SearchModel searchModel) {
        // Uses String's natural ordering, which is case-sensitive ("Zoo" sorts before "apple").
        // location and translatedLabel play no part, so two places with the same label compare as
        // 0.
        return locLabel.compareTo(searchModel.getLocLabel());
    }

    @Override
    public String toString() {
        return "SearchModel{" +
                "location=" + location +
                ", locLabel='" + locLabel + '\'' +
                ", translatedLabel='" + translatedLabel + '\'' +
                '}';
    }
}
