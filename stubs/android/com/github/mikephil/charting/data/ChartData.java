/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer that no registry here
 * serves: it keeps the data and settings it is given, works out extents and zoom, and draws plain
 * bars or lines with axis labels. See README.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The data sets of one chart and their joint x and y extents.
 */
public abstract class ChartData<T> {
    private final List<T> dataSets;
    private float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;

    protected ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
        for (T set : dataSets) {
            DataSet<?> dataSet = (DataSet<?>) set;
            if (dataSet.getValues().isEmpty())
                continue;
            xMin = Math.min(xMin, dataSet.getXMin());
            xMax = Math.max(xMax, dataSet.getXMax());
            yMin = Math.min(yMin, dataSet.getYMin());
            yMax = Math.max(yMax, dataSet.getYMax());
        }
        if (xMin > xMax) {
            xMin = xMax = yMin = yMax = 0f;
        }
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
