/*
 * Turns a TrendsModel's map of timestamps to values into a single bar data set and styles a
 * BarChart to show it. getBarData maps each timestamp to an integer step index and stores the base
 * hour and step size in minHrs and divFactor. setProperties passes those two fields to the x-axis
 * formatter and draws the ChartData stored by setChartData, cast to BarData. Call getBarData
 * first, hand its result to setChartData, then call setProperties.
 */
package com.talterel.isro.charts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.talterel.isro.R;
import com.talterel.isro.custom.DayAxisValueFormatter;
import com.talterel.isro.custom.UnitAxisValueFormatter;
import com.talterel.isro.model.DataModel;
import com.talterel.isro.model.TrendsModel;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BarChartItem extends ChartItem {

    private TrendsModel trendsModel;

    private Typeface typeface;
    private Context context;


    /**
     * minHrs is the first timestamp in whole hours. divFactor is the hour gap between the first
     * two timestamps, and is 1 when there is only one timestamp or the first two share an hour.
     */
    private Long divFactor,minHrs;

    /**
     * Constructor
     *
     * @param trendsModel {@link TrendsModel}
     * @param context     {@link Context}
     */
    public BarChartItem(TrendsModel trendsModel, Context context) {
        this.trendsModel = trendsModel;
        this.context = context;

        typeface =  Typeface.createFromAsset(context.getAssets(), "Roboto-Black.ttf");

    }


    /**
     * Method to return the Bar chart data
     *
     * @param trendsModel     {@link TrendsModel}
     * @param invalidValue    {@link Long}
     * @return                {@link BarData}
     */
    public BarData getBarData(TrendsModel trendsModel, Long invalidValue) {
        // Entries and the label come from the trendsModel parameter, while setProperties later
        // takes the axis unit from the field.
        ArrayList<BarEntry> entryList = new ArrayList<BarEntry>();
        Map<Long, DataModel> timeStampDataModelMap = trendsModel.getTimeStampDataModelMap();
        // flag counts the keys seen, up to 2: the first key fixes minHrs, the second fixes
        // divFactor, and later keys reuse both.
        int flag = 0;
        divFactor = 1L;
        minHrs = 0L;
        for(Long timeStamp : timeStampDataModelMap.keySet()) {
            if (flag==0) {
                flag = 1;
                minHrs = TimeUnit.MILLISECONDS.toHours(timeStamp);
            }
            else if(flag ==1)
            {
                flag = 2;
                Long tempHrs = TimeUnit.MILLISECONDS.toHours(timeStamp);
                // Clamped to at least 1, so two keys in the same hour, or a second key earlier
                // than the first, never give a zero or negative divisor.
                divFactor = Math.max(tempHrs-minHrs, 1L);


            }
            // The value string is parsed as a float and compared with the invalid marker widened
            // to float, so a matching value plots as 0. A string that is not a number throws
            // NumberFormatException.
            if (Float.parseFloat(timeStampDataModelMap.get(timeStamp).getValue()) != invalidValue.longValue()) {
                // Long arithmetic truncates. First keys at 500000 h and 500002 h give divFactor 2,
                // and a key at 500011 h lands at x 11/2 = 5. Keys earlier than the first give
                // negative x.
                entryList.add(new BarEntry((TimeUnit.MILLISECONDS.toHours(timeStamp)-minHrs)/divFactor,
                        Float.valueOf(timeStampDataModelMap.get(timeStamp).getValue())));
            } else {
                entryList.add(new BarEntry((TimeUnit.MILLISECONDS.toHours(timeStamp)-minHrs)/divFactor,
                        0));
            }
        }

        BarDataSet barDataSet = new BarDataSet(entryList, trendsModel.getTrendsLabel()+" - "+trendsModel.getTrendsUnit());
        barDataSet.setHighLightColor(Color.rgb(244, 117, 117));
        barDataSet.setDrawValues(false);
        int[] BARCHART_COLORS = {  context.getResources().getColor(R.color.colorBar)};
        barDataSet.setColors(BARCHART_COLORS);
        barDataSet.setHighLightAlpha(255);
        BarData barData = new BarData(barDataSet);
        barData.setBarWidth(0.9f);
        return barData;
    }

    @Override
    public int getItemType() {
        return ChartItem.TYPE_BAR_CHART;
    }

    @Override
    public TrendsModel getTrendsModel() {
        return trendsModel;
    }


    /**
     * Casts both the chart and mChartData, so it needs a BarChart and the BarData from getBarData;
     * any other type throws ClassCastException.
     */
    @Override
    public void setProperties(Chart chart) {

        BarChart barChart = (BarChart) chart;
        barChart.setData((BarData) mChartData);

        barChart.getDescription().setEnabled(false);
        barChart.setDrawGridBackground(false);
        barChart.setScaleXEnabled(true);
        barChart.setScaleYEnabled(false);

        barChart.getLegend().setEnabled(false);

        barChart.setPinchZoom(true);

        barChart.setDragEnabled(true);
        // Zooms x by 1.8 around the smallest x. The next line then fixes that zoomed width as the
        // largest visible x range, so the user can zoom further in but not back out.
        barChart.zoom(1.8f,0f,barChart.getXChartMin(),0);
        barChart.setVisibleXRangeMaximum(barChart.getVisibleXRange());
        barChart.setExtraTopOffset(2f);
        barChart.setExtraBottomOffset(15f);
        barChart.setDrawBarShadow(false);
        barChart.setMaxHighlightDistance(50);



        // custom axis formatters

        DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(barChart,divFactor,minHrs);
        // The formatter gets two thirds of the visible x range; a visible range of 30 steps gives
        // 20.
        xAxisFormatter.setXRangeCheck(barChart.getVisibleXRange()-(barChart.getVisibleXRange()/3.0f));

        XAxis xAxis = barChart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(typeface);
        xAxis.setTextSize(9.6f);
        xAxis.setTextColor(Color.argb(215, 255, 255, 255));
        xAxis.setAxisLineWidth(1f);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(Color.rgb(255, 255, 255));
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setLabelCount(5, false);
        xAxis.setDrawGridLines(true);
        xAxis.setLabelRotationAngle(-28.0f);
        xAxis.setAxisMinimum(mChartData.getXMin());
        xAxis.setAxisMaximum(mChartData.getXMax());

        // One eighth of the data's y span: values from 0 to 40 give 5. It pads the right axis
        // maximum and both minimums.
        float yPadding = (barChart.getYMax() - barChart.getYMin()) / 8;

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setTypeface(typeface);
        leftAxis.setTextColor(Color.argb(215, 255, 255, 255));
        leftAxis.setZeroLineWidth(0f);
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setTextSize(9.6f);
        leftAxis.setGranularityEnabled(false);
        leftAxis.setLabelCount(5, false);
        leftAxis.setAxisLineColor(Color.rgb(255, 255, 255));
        leftAxis.setDrawGridLines(false);
        leftAxis.setValueFormatter(new UnitAxisValueFormatter(barChart, trendsModel.getTrendsUnit()));
        // When the axis maximum is at most 0.8, the scale is fixed at 0 to 1 with ticks every 0.2.
        if(leftAxis.getAxisMaximum() <= 0.8f){
            leftAxis.setAxisMaximum(1f);
            leftAxis.setGranularity(0.2f);
            leftAxis.setGranularityEnabled(true);
        }

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setTypeface(typeface);
        rightAxis.setTextColor(Color.argb(215, 255, 255, 255));
        rightAxis.setAxisLineWidth(1f);
        rightAxis.setLabelCount(5, false);
        rightAxis.setAxisMaximum(rightAxis.getAxisMaximum() + yPadding);
        rightAxis.setEnabled(false);
        rightAxis.setValueFormatter(new UnitAxisValueFormatter(barChart, trendsModel.getTrendsUnit()));
        rightAxis.setDrawLabels(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisLineColor(Color.rgb(255, 255, 255));
        rightAxis.setAxisLineWidth(1f);
        // The axes never start below zero: a minimum of 3 with padding 5 starts at 0, while a
        // minimum of 20 with padding 5 starts at 15.
        if((leftAxis.getAxisMinimum() - yPadding) < 0){
            leftAxis.setAxisMinimum(0f);
            rightAxis.setAxisMinimum(0f);
        }else{
            leftAxis.setAxisMinimum(leftAxis.getAxisMinimum() - yPadding);
            rightAxis.setAxisMinimum(rightAxis.getAxisMinimum() - yPadding);
        }

        // Widens the x range by half a bar at each end, so the first and last bars, 0.9 steps
        // wide, are not cut off.
        barChart.setFitBars(true);
    }



}
