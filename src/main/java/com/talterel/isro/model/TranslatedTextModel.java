/*
 * Wraps a single string-to-string map of translated text behind a getter and setter, keeping the
 * same map reference the caller passes in.
 */
package com.talterel.isro.model;

import java.util.Map;

public class TranslatedTextModel {

    private Map<String, String> translatedMap;

    public Map<String, String> getTranslatedMap() {
        return translatedMap;
    }

    public void setTranslatedMap(Map<String, String> translatedMap) {
        this.translatedMap = translatedMap;
    }

    @Override
    public String toString() {
        return "TranslatedTextModel{" +
                "translatedMap=" + translatedMap +
                '}';
    }
}
