/*
 * Plain mutable holder for one reading as lists, cards and trends use it; the constructors take
 * key, label, value, unit and an extension string, with or without an order, and setters fill in
 * whatever the chosen constructor left out.
 */
package com.talterel.isro.model;

/**
 * One weather reading: its key, display label, value and unit, its place in the list, the
 * extensions JSON stored beside it and the card type it is shown with.
 */
public class DataModel {

    private String key;
    private String label;
    private String value;
    private String unit;
    /**
     * Position used when the readings are sorted for display; the empty and five-argument
     * constructors leave it at 0, so callers that need a place in the list must pass it or call
     * setOrder.
     */
    private int order;
    /**
     * Extension text kept as it was stored, not parsed here: the tests read back JSON text such as
     * a feelsLike object for a current reading, a plain number for wind direction on a trend
     * point, or null when there was none.
     */
    private String extension;
    /**
     * Card type; no constructor sets it, so it stays 0 until setType is called.
     */
    private int type;

    public DataModel() {

    }

    public DataModel(String key, String label, String value, String unit, int order, String extension) {
        this.key = key;
        this.label = label;
        this.value = value;
        this.unit = unit;
        this.order = order;
        this.extension = extension;
    }

    public DataModel(String key, String label, String value, String unit, String extension) {
        this.key = key;
        this.label = label;
        this.value = value;
        this.unit = unit;
        this.extension = extension;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "DataModel{" +
                "key='" + key + '\'' +
                ", label='" + label + '\'' +
                ", value='" + value + '\'' +
                ", unit='" + unit + '\'' +
                ", order=" + order +
                ", extension='" + extension + '\'' +
                ", type=" + type +
                '}';
    }
}
