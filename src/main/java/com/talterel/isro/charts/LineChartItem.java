/*
 * Turns a TrendsModel's map of timestamps to values into one filled line data set and styles a
 * LineChart to show it. getLineData maps each timestamp to an integer step index and stores the
 * base hour and step size in minHrs and divFactor. setProperties passes those fields to the x-axis
 * formatter and draws the ChartData stored by setChartData, cast to LineData. So getLineData must
 * run, and its result must go to setChartData, before setProperties. The y axes get one eighth of
 * the data's y span as padding above the data and, down to zero, below it.
 */
package com.talterel.isro.charts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.talterel.isro.R;
import com.talterel.isro.custom.DayAxisValueFormatter;
import com.talterel.isro.custom.UnitAxisValueFormatter;
import com.talterel.isro.model.DataModel;
import com.talterel.isro.model.TrendsModel;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LineChartItem extends ChartItem {

    private TrendsModel  trendsModel;
    private Context context;
    private Typeface typeface;

    private Long divFactor,minHrs;

    /**
     * Constructor
     *
     * @param trendsModel {@link TrendsModel}
     * @param context     {@link Context}
     */
    public LineChartItem(TrendsModel trendsModel, Context context) {
        this.context = context;
        this.trendsModel = trendsModel;

        typeface =  Typeface.createFromAsset(context.getAssets(), "Roboto-Black.ttf");
    }

    /**
     * Method to return the Line chart data
     *
     * @param trendsModel     {@link TrendsModel}
     * @param invalidValue    {@link Long}
     * @return                {@link LineData}
     */
    public LineData getLineData(TrendsModel trendsModel, Long invalidValue) {

        // Entries and the label come from the trendsModel parameter, while setProperties takes the
        // axis unit from the field.
        ArrayList<Entry> entryList = new ArrayList<Entry>();
        Map<Long, DataModel> timeStampDataModelMap = trendsModel.getTimeStampDataModelMap();

        // flag counts the keys seen, up to 2: the first sets minHrs, the second sets divFactor,
        // and later keys only reuse them.
        int flag = 0;

        //  divFactor and minHrs map each timestamp to its step index, counted in hours
        //  from the first timestamp and divided by the gap between the first two
        divFactor = 1L;
        minHrs = 0L;
        // For example, the first two keys in the map's iteration order at 420000 h and 420006 h
        // give divFactor 6, so a key at 420018 h becomes x 3. With a single key, or two in the same
        // hour, divFactor is 1.
        // Long division truncates times that fall between steps.
        for (Long timeStamp : timeStampDataModelMap.keySet()) {
            if (flag==0) {
                flag = 1;
                minHrs = TimeUnit.MILLISECONDS.toHours(timeStamp);
            }
            else if(flag ==1)
            {
                flag = 2;
                Long tempHrs = TimeUnit.MILLISECONDS.toHours(timeStamp);
                // Clamped to at least 1, which also covers a second key earlier than the first, so
                // the divisor is never zero or negative.
                divFactor = Math.max(tempHrs-minHrs, 1L);


            }
            // Parses the value as a float and compares it with the invalid marker widened to
            // float. A match plots as y 0, keys earlier than the first key get negative x, and a
            // string that is not a number throws NumberFormatException.
            if (Float.parseFloat(timeStampDataModelMap.get(timeStamp).getValue()) != invalidValue.longValue()) {
                entryList.add(new Entry((TimeUnit.MILLISECONDS.toHours(timeStamp)-minHrs)/divFactor, Float.valueOf(timeStampDataModelMap.get(timeStamp).getValue())));
            } else {
                entryList.add(new Entry((TimeUnit.MILLISECONDS.toHours(timeStamp)-minHrs)/divFactor, 0));
            }
        }


        LineDataSet lineDataSet = new LineDataSet(entryList, trendsModel.getTrendsLabel() + " - " + trendsModel.getTrendsUnit());
        lineDataSet.disableDashedLine();
        // A new data set starts in the library's default linear mode, so this selects cubic
        // Bézier.
        lineDataSet.setMode((lineDataSet.getMode() == LineDataSet.Mode.CUBIC_BEZIER)? LineDataSet.Mode.LINEAR : LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setLineWidth(2f);
        lineDataSet.setCircleRadius(2.5f);
        lineDataSet.setColor(Color.rgb(101, 153, 255));
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setHighLightColor(Color.rgb(244, 117, 117));
        lineDataSet.setDrawValues(false);
        // Drawable fills need API 18 or newer; older devices draw the line with no fill.
        if (Utils.getSDKInt() >= 18) {
            lineDataSet.setDrawFilled(true);
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_chart_fill);
            lineDataSet.setFillDrawable(drawable);
        } else {
            lineDataSet.setDrawFilled(false);
        }
        ArrayList<ILineDataSet> sets = new ArrayList<>();
        sets.add(lineDataSet);
        return new LineData(sets);
    }

    @Override
    public int getItemType() {
        return ChartItem.TYPE_LINE_CHART;
    }

    @Override
    public TrendsModel getTrendsModel() {
        return trendsModel;
    }


    @Override
    public void setProperties(Chart chart) {
        // Casts both the chart and mChartData, so a different chart or data type throws
        // ClassCastException.
        LineChart lineChart = (LineChart) chart;
        lineChart.setData((LineData) mChartData);

        lineChart.setMaxHighlightDistance(50);
        lineChart.getDescription().setEnabled(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setScaleXEnabled(true);
        lineChart.setScaleYEnabled(false);

        lineChart.getLegend().setEnabled(false);

        lineChart.setPinchZoom(true);
        lineChart.setDragEnabled(true);
        // Zooms x by 1.8, pivoting at the smallest x and at half of the y span measured from the
        // chart's y minimum. The next line then makes that zoomed width the widest visible x
        // range, so the user cannot zoom back out past it.
        lineChart.zoom(1.8f,0f,lineChart.getXChartMin(),(lineChart.getYMax() - lineChart.getYChartMin()) / 2);
        lineChart.setVisibleXRangeMaximum(lineChart.getVisibleXRange());
        lineChart.setExtraTopOffset(2f);
        lineChart.setExtraBottomOffset(15f);

        // custom axis formatters
        DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(lineChart,divFactor,minHrs);
        // The formatter gets two thirds of the visible x range: a visible range of 30 steps gives
        // 20.
        xAxisFormatter.setXRangeCheck(lineChart.getVisibleXRange()-(lineChart.getVisibleXRange()/3.0f));

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(typeface);
        xAxis.setTextColor(Color.argb(215, 255, 255, 255));
        xAxis.setTextSize(9.6f);
        xAxis.setAxisLineWidth(1f);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(Color.rgb(255, 255, 255));
        // Granularity 1 keeps x labels on whole step indices, which matches the integer x values
        // from getLineData. The axis bounds set below span exactly the data's smallest to largest
        // x.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setLabelCount(5, false);
        xAxis.setDrawGridLines(true);
        xAxis.setLabelRotationAngle(-28.0f);
        xAxis.setAxisMinimum(mChartData.getXMin());
        xAxis.setAxisMaximum(mChartData.getXMax());

        // One eighth of the data's y span: values from 10 to 50 give 5.
        float yPadding = (lineChart.getYMax() - lineChart.getYMin()) / 8;

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTypeface(typeface);
        leftAxis.setTextColor(Color.argb(215, 255, 255, 255));
        leftAxis.setZeroLineWidth(0f);
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setTextSize(9.6f);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setLabelCount(5, false);
        leftAxis.setAxisLineColor(Color.rgb(255, 255, 255));
        leftAxis.setDrawGridLines(false);
        // Unlike the minimum, the maximum is always raised by the padding, so the top of the curve
        // has room above it.
        leftAxis.setAxisMaximum(leftAxis.getAxisMaximum() + yPadding);
        leftAxis.setValueFormatter(new UnitAxisValueFormatter(lineChart, trendsModel.getTrendsUnit()));


        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setTypeface(typeface);
        rightAxis.setTextColor(Color.argb(215, 255, 255, 255));
        rightAxis.setAxisLineWidth(1f);
        rightAxis.setLabelCount(5, false);
        rightAxis.setAxisMaximum(rightAxis.getAxisMaximum() + yPadding);
        // The right axis is configured and padded like the left one, then hidden.
        rightAxis.setEnabled(false);
        rightAxis.setValueFormatter(new UnitAxisValueFormatter(lineChart, trendsModel.getTrendsUnit()));
        rightAxis.setDrawLabels(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisLineColor(Color.rgb(255, 255, 255));
        rightAxis.setAxisLineWidth(1f);
        // Both minimums drop by the padding unless that would go below zero. A minimum of 3 with
        // padding 5 clamps to 0, while a minimum of 20 gives 15.
        if((leftAxis.getAxisMinimum() - yPadding) < 0){
            leftAxis.setAxisMinimum(0f);
            rightAxis.setAxisMinimum(0f);
        }else{
            leftAxis.setAxisMinimum(leftAxis.getAxisMinimum() - yPadding);
            rightAxis.setAxisMinimum(rightAxis.getAxisMinimum() - yPadding);

        }
    }


}
