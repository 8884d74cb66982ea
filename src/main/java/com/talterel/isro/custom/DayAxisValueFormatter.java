/*
 * Turns chart x values into date labels: each value is scaled by divFactor into hours, offset by
 * minHrs, converted to epoch milliseconds and read back through the default Calendar.
 * setXRangeCheck must be called before the chart asks for labels, because the threshold it sets is
 * compared against the chart's visible x range. When more x units than that threshold are visible
 * the label is day-month-year; otherwise it is a numeric date with a time.
 */
package com.talterel.isro.custom;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.talterel.isro.util.Utils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class DayAxisValueFormatter implements IAxisValueFormatter{
    private Long minHrs;
    private Long xRangeCheck;
    private String[] mMonths = new String[] {
            "Jan", "Feb", "Mar",
            "Apr", "May", "Jun",
            "Jul", "Aug", "Sep",
            "Oct", "Nov", "Dec"
    };

    private BarLineChartBase<?> chart;
    private Long divFactor;

    public DayAxisValueFormatter(BarLineChartBase<?> chart, Long divFactor, Long minHrs) {
        this.chart = chart;
        this.divFactor = divFactor;
        this.minHrs = minHrs;
    }

    public void setXRangeCheck( Float xRangeChk ){
        xRangeCheck = (long)xRangeChk.floatValue();
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast applies to value before multiplying, so fractions are dropped: value 3.7 with
        // divFactor 24 and minHrs 400000 gives 3 * 24 + 400000 = 400072 hours, then milliseconds.
        Long timeStamp = TimeUnit.HOURS.toMillis(((long)value*divFactor) + minHrs);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        // Keeps the last two digits only, with no zero padding, so a year ending in 05 prints as
        // 5.
        int year = cal.get(Calendar.YEAR)%100;
        int month = cal.get(Calendar.MONTH);
        int date = cal.get(Calendar.DATE);
        String monthName = mMonths[month % mMonths.length];
        String yearName = String.valueOf(year);

        // Wide views get a short label like 5-Mar-19; narrower ones get 5/03/19 plus the
        // hour-minute text, and the month is zero-padded only for January to September (month
        // index below 9).
        return (long)chart.getVisibleXRange() > xRangeCheck ? (date == 0 ? "" : date + "-" + monthName + "-" + yearName) :
                (month < 9 ? (date == 0 ? "" : date + "/0" + (month + 1) + "/" + year + " " + Utils.formatTimeInHrsMin(timeStamp)) :
                (date == 0 ? "" : date + "/" + (month + 1) + "/" + year + " " + Utils.formatTimeInHrsMin(timeStamp)));
    }
}
