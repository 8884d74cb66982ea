/*
 * Adapter for current-conditions cards built from a list of DataModel entries. Each entry's type
 * picks one of two card layouts. Binding sets the icon and label, then formats the value with its
 * unit, or shows "-" when the value equals the invalid marker. It also reads the JSON extension to
 * show a wind-direction arrow and a feels-like reading when they are present.
 */
package com.talterel.isro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talterel.isro.R;
import com.talterel.isro.datamodel.Extensions;
import com.talterel.isro.model.DataModel;
import com.talterel.isro.util.Utils;

import java.util.List;
import java.util.Locale;

public class CurrentRecyclerViewAdapter extends RecyclerView.Adapter<CurrentRecyclerViewAdapter.CurrentAdapterViewHolder> {
    private List<DataModel> listDataModels;
    /**
     * Marker meaning "no reading"; values are parsed to double and compared against it.
     */
    private Long invalidValue;
    private Context context;

    public CurrentRecyclerViewAdapter(Context context, List<DataModel> listDataModels, Long invalidValue) {
        this.listDataModels = listDataModels;
        this.invalidValue = invalidValue;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        return listDataModels.get(position).getType();
    }

    /**
     * Type 1 uses the feels-like card; type 0 and any other type use the plain card.
     */
    @Override
    public CurrentAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch(viewType) {
            case 0:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_layout_current, parent, false);
                break;
            case 1:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_layout_current_feels_like, parent, false);
                break;
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_layout_current, parent, false);
                break;
        }

        return new CurrentAdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CurrentAdapterViewHolder holder, int position) {
        boolean isDataValuePresent = false;
        DataModel dataModel = listDataModels.get(position);
        holder.imageView.setImageResource(Utils.getImageId(dataModel.getKey()));
        holder.dataName.setText(dataModel.getLabel());

        // The Long is unboxed and widened to double for the comparison, so with an invalidValue of
        // -1 the string "-1.0" counts as missing. A value that isn't numeric makes parseDouble
        // throw.
        if(Double.parseDouble(dataModel.getValue()) != invalidValue) {
            isDataValuePresent = true;
            if(dataModel.getKey().equals("temp")) {
                // Temperature gets a degree sign, so "21.5" with unit "C" shows "21.5° C"; other
                // keys only get a space before the unit.
                holder.dataValue.setText(dataModel.getValue().concat("° ").concat(dataModel.getUnit()));
            } else {
                holder.dataValue.setText(dataModel.getValue().concat(" ").concat(dataModel.getUnit()));
            }

        } else {
            holder.dataValue.setText("-");
        }
        Extensions extensions = Utils.toExtensionsFromJson(dataModel.getExtension());

        // The arrow appears only when the main value is valid and the extension has a wind
        // direction that is itself not the invalid marker. Otherwise it is hidden, which also
        // clears an arrow left on a recycled holder.
        if (isDataValuePresent && extensions != null && extensions.windDirection != null && Double.parseDouble(extensions.windDirection) != invalidValue) {
            holder.imageExtension.setImageResource(R.drawable.extension_image);
            holder.imageExtension.setVisibility(View.VISIBLE);
            // Rotated to 90 degrees plus the wind direction, so a direction of 45 gives 135.
            holder.imageExtension.setRotation(90 + Float.valueOf(extensions.windDirection));
        } else {
            holder.imageExtension.setVisibility(View.GONE);
        }
        // findViewById gives null when the inflated layout has no view with that id, so this check
        // skips cards without the field. The reading is rounded to two decimals, so for
        // temperature "18.456" shows "18.46° C".
        if(extensions != null && extensions.feelsLike != null && holder.feelsLike != null) {
            if (dataModel.getKey().equals("temp")) {
                holder.feelsLike.setText(String.format(Locale.US, "%.2f", Double.parseDouble(extensions.feelsLike)).concat("° ").concat(dataModel.getUnit()));
            } else {
                holder.feelsLike.setText(String.format(Locale.US, "%.2f", Double.parseDouble(extensions.feelsLike)).concat(dataModel.getUnit()));
            }
        }

    }

    @Override
    public int getItemCount() {
        return listDataModels.size();
    }

    class CurrentAdapterViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView dataName;
        private TextView dataValue;
        private ImageView imageExtension;
        private TextView feelsLike;

        private CurrentAdapterViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            dataName = (TextView) itemView.findViewById(R.id.label);
            dataValue = (TextView) itemView.findViewById(R.id.value);
            imageExtension = (ImageView) itemView.findViewById(R.id.extension);
            feelsLike = (TextView) itemView.findViewById(R.id.fl);
        }
    }
}
