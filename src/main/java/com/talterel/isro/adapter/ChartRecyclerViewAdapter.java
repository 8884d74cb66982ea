/*
 * Adapter that shows a list of ChartItem entries, each as a bar-chart or line-chart row.
 * getItemViewType reports each item's chart type, and onCreateViewHolder inflates the matching
 * layout and records that type in the holder. onBindViewHolder fills the label and icon from the
 * item's TrendsModel, then hands the chart view to the item's setProperties to configure it.
 */
package com.talterel.isro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.talterel.isro.R;
import com.talterel.isro.charts.ChartItem;
import com.talterel.isro.model.TrendsModel;
import com.talterel.isro.util.Utils;

import java.util.List;

public class ChartRecyclerViewAdapter extends RecyclerView.Adapter<ChartRecyclerViewAdapter.ChartRecyclerViewHolder> {
    private List<ChartItem> chartItemList;
    private Context context;

    public ChartRecyclerViewAdapter(Context context, List<ChartItem> chartItems) {
        this.context = context;
        chartItemList = chartItems;
    }

    @Override
    public int getItemCount() {
        return chartItemList.size();
    }

    /**
     * The item type doubles as the view type, so RecyclerView only recycles a holder into rows of
     * the same chart kind.
     */
    @Override
    public int getItemViewType(int position) {
        return chartItemList.get(position).getItemType();
    }

    @Override
    public ChartRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        switch (viewType) {
            case ChartItem.TYPE_BAR_CHART:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_barchart, parent, false);
                break;

            case ChartItem.TYPE_LINE_CHART:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_linechart, parent, false);
                break;
        }

        return new ChartRecyclerViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ChartRecyclerViewHolder holder, int position) {
        TrendsModel trendsModel = chartItemList.get(position).getTrendsModel();
        // The label is the trend label and unit joined by " - ", so "Rainfall" and "mm" give
        // "Rainfall - mm".
        holder.chartLabel.setText(trendsModel.getTrendsLabel().concat(" - ").concat(trendsModel.getTrendsUnit()));
        holder.imageView.setImageResource(Utils.getImageId(trendsModel.getTrendsKey()));

        // Switching on the type stored at creation keeps the cast below matched to the inflated
        // layout's chart view, since holders are reused only within one view type.
        switch(holder.chartType) {
            case ChartItem.TYPE_BAR_CHART:
                BarChart barChartView = (BarChart) holder.chartView;
                chartItemList.get(position).setProperties(barChartView);
                break;

            case ChartItem.TYPE_LINE_CHART:
                LineChart lineChartView = (LineChart) holder.chartView;
                chartItemList.get(position).setProperties(lineChartView);
                break;

        }
    }

    class ChartRecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView chartLabel;
        View chartView;
        /**
         * View type passed at creation, used by onBindViewHolder to choose the chart class to cast
         * to.
         */
        int chartType;

        private ChartRecyclerViewHolder(View itemView, int type) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageViewTrends);
            chartLabel = (TextView) itemView.findViewById(R.id.chartLabel);
            chartView = itemView.findViewById(R.id.chart);
            chartType = type;
        }
    }
}
