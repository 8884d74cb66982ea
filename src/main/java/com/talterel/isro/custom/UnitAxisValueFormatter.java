/*
 * Labels chart axis values with one decimal and a fixed unit suffix, e.g. 23.46 with unit "mm"
 * becomes "23.5 mm".
 */
package com.talterel.isro.custom;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

public class UnitAxisValueFormatter implements IAxisValueFormatter {

    private String unit;

    private BarLineChartBase<?> chart;

    public UnitAxisValueFormatter(BarLineChartBase<?> chart, String unit){
        this.unit = unit;
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Locale.US keeps the decimal point a dot even on devices whose locale uses a comma.
        return String.format(Locale.US, "%.1f", value) + " " + unit;
    }
}
