/*
 * Adapter for forecast cards, one per ForecastModel. Each card shows the forecast label plus up to
 * four values. weatherDataOrderKeys decides which DataModel, looked up by key in the model's map,
 * goes into each slot. getText formats each value with one decimal and its unit and, for
 * temperature, an optional feels-like value.
 */
package com.talterel.isro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talterel.isro.R;
import com.talterel.isro.datamodel.Extensions;
import com.talterel.isro.model.DataModel;
import com.talterel.isro.model.ForecastModel;
import com.talterel.isro.util.Utils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ForecastRecyclerViewAdapter extends RecyclerView.Adapter<ForecastRecyclerViewAdapter.ForecastAdapterViewHolder> {
    private List<ForecastModel> forecastModels;
    private Long invalidValue;
    private Context context;

    /**
     * Keys in display order; position in this list decides which view of the card shows that key's
     * value.
     */
    private List<String> weatherDataOrderKeys;

    public ForecastRecyclerViewAdapter(Context context, List<ForecastModel> forecastModels, List<String> weatherDataOrderKeys, Long invalidValue) {
        this.forecastModels = forecastModels;
        this.weatherDataOrderKeys = weatherDataOrderKeys;
        this.invalidValue = invalidValue;
        this.context = context;
    }

    @Override
    public ForecastAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_layout_forecast, parent, false);
        return new ForecastAdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ForecastAdapterViewHolder holder, int position) {
        ForecastModel forecastModel = forecastModels.get(position);
        Map<String, DataModel> dataModelMap = forecastModel.getDataModelMap();
        holder.textViewCal.setText(forecastModel.getForecastLabel());

        int i = 0;
        // The counter i turns each key's position in the order list into a slot index for getView,
        // so the order list alone decides column placement.
        for(String entryKey: weatherDataOrderKeys) {
            DataModel dataModel = dataModelMap.get(entryKey);
            View view = getView(holder, i);
            if(view instanceof TextView) {
                ((TextView) view).setText(getText(dataModel));
            }
            i++;
        }
    }

    /**
     * Indices 0 to 3 return the four value views; any other index returns textViewCal.
     */
    private View getView(ForecastAdapterViewHolder holder, int i) {
        View view;
        switch(i) {
            case 0:
                view = holder.textView1;
                break;
            case 1:
                view = holder.textView2;
                break;
            case 2:
                view = holder.textView3;
                break;
            case 3:
                view = holder.textView4;
                break;
            default:
                view = holder.textViewCal;
                break;
        }
        return view;
    }

    /**
     * Formats one value for a slot. Invalid values become "-"; the rest are rounded to one decimal
     * and given their unit, so "23.46" with unit "C" for temp gives "23.5° C".
     */
    private String getText(DataModel dataModel) {
        String text;
        // The Long marker is widened to double before the comparison, as in the current-conditions
        // cards.
        if(Double.parseDouble(dataModel.getValue()) != invalidValue) {
            if(dataModel.getKey().equals("temp")) {
                text = String.format(Locale.US, "%.1f", Double.parseDouble(dataModel.getValue())).concat("° ").concat(dataModel.getUnit());
            } else {
                text = String.format(Locale.US, "%.1f",Double.parseDouble(dataModel.getValue())).concat(" ").concat(dataModel.getUnit());
            }

            Extensions extensions = Utils.toExtensionsFromJson(dataModel.getExtension());
            // The feels-like part is added only for temperature, and only when the extension's
            // feelsLike passes Utils.verifyNullability and isn't the string "-1". A feelsLike of
            // "25" turns "23.5° C" into "23.5° C" followed by a new line and "(25.0)".
            if(extensions != null && !Utils.verifyNullability(extensions.feelsLike) && !extensions.feelsLike.equals("-1")) {
                if (dataModel.getKey().equals("temp")) {
                    text = text.concat("\n(").concat(String.format(Locale.US, "%.1f", Double.parseDouble(extensions.feelsLike))).concat(")");
                }
            }
        } else {
            text = "-";
        }
        return text;
    }

    @Override
    public int getItemCount() {
        return forecastModels.size();
    }

    class ForecastAdapterViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewCal;
        private TextView textView1;
        private TextView textView2;
        private TextView textView3;
        private TextView textView4;

        private ForecastAdapterViewHolder(View itemView) {
            super(itemView);
            textViewCal = (TextView) itemView.findViewById(R.id.tvCal);
            textView1 = (TextView) itemView.findViewById(R.id.tv1);
            textView2 = (TextView) itemView.findViewById(R.id.tv2);
            textView3 = (TextView) itemView.findViewById(R.id.tv3);
            textView4 = (TextView) itemView.findViewById(R.id.tv4);
        }
    }
}
