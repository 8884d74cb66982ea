/*
 * Reorders lists of weather models for display. The trends, forecast and current-data methods
 * share one approach: each item is filed in a SparseArray under its order number, then read back
 * by keys 0 up to the count minus one, so the order numbers themselves decide the positions.
 * Search results instead rely on the model's own comparison and are sorted in place.
 */
package com.talterel.isro.util;

import android.util.SparseArray;

import com.talterel.isro.model.DataModel;
import com.talterel.isro.model.ForecastModel;
import com.talterel.isro.model.SearchModel;
import com.talterel.isro.model.TrendsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollectionUtils {

    public static List<TrendsModel> sortInOrderTrendsData(ArrayList<TrendsModel> trendsData) {

        List<TrendsModel> dataModels = new ArrayList<>();
        // Keys are order numbers; a repeated number keeps only the last item put.
        final SparseArray<TrendsModel> orderNoCurrentDataMap = new SparseArray<>();
        for (TrendsModel trendsModel : trendsData) {
            orderNoCurrentDataMap.put(trendsModel.getOrderNo(), trendsModel);
        }

        int size = orderNoCurrentDataMap.size();
        for (int i = 0; i < size; i++) {
            // get(i) looks up key i, not position i, so order numbers must run 0 to n-1: with
            // orders 0, 1 and 3 the count is 3, the result is [item0, item1, null] and item3 is
            // left out.
            dataModels.add(orderNoCurrentDataMap.get(i));
        }
        return dataModels;
    }

    public static List<ForecastModel> sortInOrderForecastData(ArrayList<ForecastModel> forecastData) {

        List<ForecastModel> dataModels = new ArrayList<>();
        final SparseArray<ForecastModel> orderNoCurrentDataMap = new SparseArray<>();
        for (ForecastModel forecastModel : forecastData) {
            orderNoCurrentDataMap.put(forecastModel.getOrderNo(), forecastModel);
        }

        int size = orderNoCurrentDataMap.size();
        for (int i = 0; i < size; i++) {
            dataModels.add(orderNoCurrentDataMap.get(i));
        }
        return dataModels;
    }

    public static List<DataModel> sortInOrderCurrentWeatherData(ArrayList<DataModel>
                                                                        currentWeatherData) {
        List<DataModel> dataModels = new ArrayList<>();
        final SparseArray<DataModel> orderNoCurrentDataMap = new SparseArray<>();
        for (DataModel currentData : currentWeatherData) {
            orderNoCurrentDataMap.put(currentData.getOrder(), currentData);
        }

        int size = orderNoCurrentDataMap.size();
        for (int i = 0; i < size; i++) {
            dataModels.add(orderNoCurrentDataMap.get(i));
        }
        return dataModels;
    }

    /**
     * Sorts the caller's list in place and returns that same list; a null list comes back as null.
     */
    public static List<SearchModel> sortInOrderSearchModel(List<SearchModel> searchModelArrayList) {
        if(searchModelArrayList!=null) {
            Collections.sort(searchModelArrayList);
        }
        return searchModelArrayList;
    }

}
