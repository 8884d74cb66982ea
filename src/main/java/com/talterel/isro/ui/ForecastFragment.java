/*
 * Shows the forecast for the type given in the "forecastType" argument. A header with up to four
 * icon and label slots plus a calendar icon is filled from MainActivity's weather-data order and
 * image labels, or hidden when there are no forecast entries. The forecast entries then go to a
 * vertical ForecastRecyclerViewAdapter. getView maps a slot index and kind to the header view that
 * setImagesWithDescription and hideImagesWithDescription change.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.talterel.isro.MainActivity;
import com.talterel.isro.R;
import com.talterel.isro.adapter.ForecastRecyclerViewAdapter;
import com.talterel.isro.model.DataModel;
import com.talterel.isro.model.ForecastModel;
import com.talterel.isro.util.LanguageConverter;
import com.talterel.isro.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class ForecastFragment extends BaseFragment {

    /**
     * Static, so every ForecastFragment shares one value, and each onCreateView overwrites it; the
     * header methods read it.
     */
    public static String forecastType;
    private Context context;

    public ForecastFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = inflater.getContext();
        super.setContext(context);
        View view = inflater.inflate(R.layout.fragment_forecast, container, false);
        // Read before initializeComponents, which looks up models and images by this type; the
        // arguments bundle must be set.
        forecastType = this.getArguments().getString("forecastType");
        initializeComponents(view);
        return view;
    }

    private void initializeComponents(View view) {
        super.initialize(view);
        // The forecast entries, the header labels and the slot order all come from MainActivity;
        // the first two are chosen by forecastType.
        List<ForecastModel> forecastModels = ((MainActivity) getActivity()).getForecastModel(forecastType);
        Map<String, DataModel> imageDesciption = ((MainActivity) getActivity()).getForecastImageLabels(forecastType);
        List<String> dataModelOrder = ((MainActivity) getActivity()).getWeatherDataOrder();

        // An empty forecast hides the whole header; the labels are only translated when they will
        // be shown.
        if (forecastModels.isEmpty() || forecastModels.size() == 0) {
            hideImagesWithDescription(view, dataModelOrder);
        } else {
            imageDesciption = LanguageConverter.convert(context, imageDesciption, convertedTextModels);
            setImagesWithDescription(view, dataModelOrder, imageDesciption);
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.fragment_forecast_recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this.context, OrientationHelper.VERTICAL, false);
        // The adapter gets the same key order as the header, so the columns line up with the
        // icons.
        ForecastRecyclerViewAdapter forecastRecyclerViewAdapter = new ForecastRecyclerViewAdapter(this.context, forecastModels,
            dataModelOrder,syncModel.invalidValue
        );
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(forecastRecyclerViewAdapter);
        recyclerView.setLayoutManager(llm);

    }

    private void hideImagesWithDescription(View inflatedView, List<String> dataModelOrder) {

        ImageView calendar = (ImageView) inflatedView.findViewById(R.id.calendar);
        calendar.setVisibility(View.GONE);
        // The slot index follows each key's position in dataModelOrder: the first key goes to slot
        // 0, and so on.
        int i = 0;
        for (String weatherdatakey : dataModelOrder) {

            ImageView imageView = (ImageView) getView(inflatedView, i, "image");
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            TextView textViewImageDesc = (TextView) getView(inflatedView, i, "text");
            if (textViewImageDesc != null) {
                textViewImageDesc.setVisibility(View.GONE);
            }
            i++;
        }

    }

    private void setImagesWithDescription(View inflatedView, List<String> dataModelOrder, Map<String, DataModel> imageDesciption) {

        ImageView calendar = (ImageView) inflatedView.findViewById(R.id.calendar);
        calendar.setVisibility(View.VISIBLE);
        // The calendar icon depends on the forecast type, not on any weather key.
        int imageType = Utils.getImageIdFromType(forecastType, "calendar");
        calendar.setImageResource(imageType);
        int i = 0;
        // Example: the order ["temp","hu","ws","rf"] puts the temp icon in imageView1 and the rf
        // icon in imageView4, with the labels in tvImageDesc1 to tvImageDesc4.
        for (String weatherdatakey : dataModelOrder) {

            ImageView imageView = (ImageView) getView(inflatedView, i, "image");
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                imageType = Utils.getImageId(weatherdatakey);
                imageView.setImageResource(imageType);
            }
            TextView textViewImageDesc = (TextView) getView(inflatedView, i, "text");
            if (textViewImageDesc != null) {
                // A key with no label leaves that text slot's visibility and text as they were.
                if (imageDesciption.get(weatherdatakey) != null) {
                    textViewImageDesc.setVisibility(View.VISIBLE);
                    DataModel dataModel = imageDesciption.get(weatherdatakey);
                    if (weatherdatakey.equals("temp")) {
                        // The temp label gains a second line with the localized feels-like text in
                        // brackets; every other label ends in a newline.
                        textViewImageDesc.setText(dataModel.getLabel().concat("\n(" + context.getString(R.string.feelsLike) + ")"));
                    } else {
                        textViewImageDesc.setText(dataModel.getLabel().concat("\n"));
                    }

                }
            }
            i++;
        }
    }

    /**
     * Maps a position and kind to a header view. For example, (2, "text") gives tvImageDesc3. An
     * image index outside 0–3 gives the calendar, and a text index outside 0–3 or an unknown type
     * returns null.
     */
    private View getView(View rootView, int i, String type) {
        View view = null;
        switch (type) {
            case "image":
                switch (i) {
                    case 0:
                        view = rootView.findViewById(R.id.imageView1);
                        break;
                    case 1:
                        view = rootView.findViewById(R.id.imageView2);
                        break;
                    case 2:
                        view = rootView.findViewById(R.id.imageView3);
                        break;
                    case 3:
                        view = rootView.findViewById(R.id.imageView4);
                        break;
                    default:
                        view = rootView.findViewById(R.id.calendar);
                }
                break;
            case "text":
                switch (i) {
                    case 0:
                        view = rootView.findViewById(R.id.tvImageDesc1);
                        break;
                    case 1:
                        view = rootView.findViewById(R.id.tvImageDesc2);
                        break;
                    case 2:
                        view = rootView.findViewById(R.id.tvImageDesc3);
                        break;
                    case 3:
                        view = rootView.findViewById(R.id.tvImageDesc4);
                        break;
                    default:
                        // The calendar has no text, so there is no text slot here.
                        view = null;
                }
                break;
        }
        return view;
    }


}
