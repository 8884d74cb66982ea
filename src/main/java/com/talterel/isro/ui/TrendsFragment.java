/*
 * Builds the trend charts. For each TrendsModel from MainActivity, it translates the label, picks
 * a line or bar chart by the model's key, fills the chart data with syncModel's invalidValue, and
 * lists the charts in a ChartRecyclerViewAdapter. Utils here is the charting library's own class,
 * set up with the context before any chart item is built.
 */
package com.talterel.isro.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.utils.Utils;
import com.talterel.isro.MainActivity;
import com.talterel.isro.R;
import com.talterel.isro.adapter.ChartRecyclerViewAdapter;
import com.talterel.isro.charts.BarChartItem;
import com.talterel.isro.charts.ChartItem;
import com.talterel.isro.charts.LineChartItem;
import com.talterel.isro.model.TrendsModel;
import com.talterel.isro.util.LanguageConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class TrendsFragment extends BaseFragment {

    /**
     * Package-private and separate from BaseFragment's field; onCreateView sets both to the same
     * context.
     */
    Context context;

    public TrendsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = inflater.getContext();
        super.setContext(context);
        View view = inflater.inflate(R.layout.fragment_trends, container, false);
        initializeComponents(view);
        return view;
    }


    private void initializeComponents(final View view) {
        // Must run before the loop, which reads convertedTextModels and syncModel.
        super.initialize(view);
        List<TrendsModel> trendsModelList = ((MainActivity) getActivity()).getTrendsModel();
        ArrayList<ChartItem> chartItemArrayList = new ArrayList<>();
        Utils.init(context);
        for (TrendsModel trendsModel : trendsModelList) {
            // Writes the translated label back onto the model object returned by MainActivity,
            // before the chart item that shows it is built.
            trendsModel.setTrendsLabel(LanguageConverter.convert(context,trendsModel,convertedTextModels));
            // Charts keep the order of trendsModelList, so the list order matches the order of the
            // models.
            switch (getChartType(trendsModel.getTrendsKey())) {
                case 0:
                    LineChartItem lineChartItem = new LineChartItem(trendsModel,context);
                    lineChartItem.setChartData(lineChartItem.getLineData(trendsModel,syncModel.invalidValue));
                  chartItemArrayList.add(lineChartItem);
                    break;
                case 1:

                    BarChartItem barChartItem = new BarChartItem(trendsModel,context);
                    barChartItem.setChartData(barChartItem.getBarData(trendsModel,syncModel.invalidValue));
                    chartItemArrayList.add(barChartItem);

            }

        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.trends_recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this.context, OrientationHelper.VERTICAL, false);
        ChartRecyclerViewAdapter chartRecyclerViewAdapter =new ChartRecyclerViewAdapter(this.context,chartItemArrayList);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(chartRecyclerViewAdapter);
        recyclerView.setLayoutManager(llm);
    }

    // 1 = bar chart (rainfall), 0 = line chart
    private int getChartType(String trendsKey) {
        // Any key not listed below also stays 0 and is drawn as a line chart.
        int type=0;
        switch (trendsKey) {
            case "rf":
                type=1;
                break;
            case "temp":
                break;
            case "ws":
                break;
            case "hu":
                break;
        }
        return type;
    }



}
