/*
 * Base type for chart items: subclasses report a type constant and their TrendsModel, and they
 * style a chart using the data stored through setChartData.
 */
package com.talterel.isro.charts;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.talterel.isro.model.TrendsModel;

public abstract class ChartItem {

    public static final int TYPE_BAR_CHART = 0;
    public static final int TYPE_LINE_CHART = 1;

    ChartData<?> mChartData;

    public void setChartData(ChartData<?> cd) {
        mChartData = cd;
    }

    public abstract int getItemType();

    public abstract TrendsModel getTrendsModel();

    public abstract void setProperties(Chart chart);

}
