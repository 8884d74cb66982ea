/*
 * Holds one trend series: a key, a label, a unit, an order number and a timestamp-keyed map of
 * DataModel values. The full constructor and the setters store their arguments without checks. The
 * map is kept as the caller's reference, so edits made to it elsewhere show through the getter.
 */
package com.talterel.isro.model;

import java.util.LinkedHashMap;

public class TrendsModel {

    private String trendsKey;
    private String trendsLabel;
    private String trendsUnit;
    private int orderNo;
    /**
     * A LinkedHashMap iterates in insertion order, not key order. Entries put in as timestamps
     * 300, 100, 200 come back as 300, 100, 200 rather than sorted.
     */
    private LinkedHashMap<Long, DataModel> timeStampDataModelMap;

    public TrendsModel() {

    }

    public TrendsModel(String key, String label, String unit, int orderNo, LinkedHashMap<Long, DataModel> timeStampDataModelMap) {
        this.trendsKey = key;
        this.trendsLabel = label;
        this.trendsUnit = unit;
        this.orderNo = orderNo;
        this.timeStampDataModelMap = timeStampDataModelMap;
    }

    public String getTrendsKey() {
        return trendsKey;
    }

    public void setTrendsKey(String trendsKey) {
        this.trendsKey = trendsKey;
    }

    public String getTrendsLabel() {
        return trendsLabel;
    }

    public void setTrendsLabel(String trendsLabel) {
        this.trendsLabel = trendsLabel;
    }

    public String getTrendsUnit() {
        return trendsUnit;
    }

    public void setTrendsUnit(String trendsUnit) {
        this.trendsUnit = trendsUnit;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public LinkedHashMap<Long, DataModel> getTimeStampDataModelMap() {
        return timeStampDataModelMap;
    }

    public void setTimeStampDataModelMap(LinkedHashMap<Long, DataModel> timeStampDataModelMap) {
        this.timeStampDataModelMap = timeStampDataModelMap;
    }

    @Override
    public String toString() {
        return "TrendsModel{" +
                "trendsKey='" + trendsKey + '\'' +
                ", trendsLabel='" + trendsLabel + '\'' +
                ", trendsUnit='" + trendsUnit + '\'' +
                ", orderNo=" + orderNo +
                ", timeStampDataModelMap=" + timeStampDataModelMap +
                '}';
    }
}
