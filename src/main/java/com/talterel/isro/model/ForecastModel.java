/*
 * Holds one forecast entry: a key, a display label, an order number and a map from string keys to
 * DataModel values. There is an empty constructor for filling through setters and a full
 * constructor. Neither checks its arguments, so any field may be null. toString prints every
 * field, including the whole map.
 */
package com.talterel.isro.model;

import java.util.Map;

public class ForecastModel {

    private String forecastKey;
    private String forecastLabel;
    private int orderNo;
    /**
     * Kept as the caller's own map reference, so later changes the caller makes to that map show
     * through getDataModelMap.
     */
    private Map<String, DataModel> dataModelMap;

    public ForecastModel() {

    }

    public ForecastModel(String key, String label, int orderNo, Map<String, DataModel> dataModelMap) {
        this.forecastKey = key;
        this.forecastLabel = label;
        this.orderNo = orderNo;
        this.dataModelMap = dataModelMap;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public String getForecastKey() {
        return forecastKey;
    }

    public void setForecastKey(String forecastKey) {
        this.forecastKey = forecastKey;
    }

    public String getForecastLabel() {
        return forecastLabel;
    }

    public void setForecastLabel(String forecastLabel) {
        this.forecastLabel = forecastLabel;
    }

    public Map<String, DataModel> getDataModelMap() {
        return dataModelMap;
    }

    public void setDataModelMap(Map<String, DataModel> dataModelMap) {
        this.dataModelMap = dataModelMap;
    }

    @Override
    public String toString() {
        return "ForecastModel{" +
                "forecastKey='" + forecastKey + '\'' +
                ", forecastLabel='" + forecastLabel + '\'' +
                ", orderNo=" + orderNo +
                ", dataModelMap=" + dataModelMap +
                '}';
    }
}
