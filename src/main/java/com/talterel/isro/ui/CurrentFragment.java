/*
 * Shows the current weather readings as a vertical list. When the view is created, it loads the
 * shared models, fills the time label and takes the current DataModel list from MainActivity. It
 * then sets each row's type, translates the list through LanguageConverter, and hands it to
 * CurrentRecyclerViewAdapter together with syncModel's invalidValue.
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

import com.talterel.isro.MainActivity;
import com.talterel.isro.R;
import com.talterel.isro.adapter.CurrentRecyclerViewAdapter;
import com.talterel.isro.datamodel.Extensions;
import com.talterel.isro.model.DataModel;
import com.talterel.isro.util.LanguageConverter;
import com.talterel.isro.util.Utils;

import java.util.List;

public class CurrentFragment extends BaseFragment {
    /**
     * Hides BaseFragment's context field; onCreateView sets both to the same inflater context.
     */
    private Context context;

    public CurrentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = inflater.getContext();
        // Must come before initializeComponents, since the base methods read the base field.
        super.setContext(context);

        View view = inflater.inflate(R.layout.fragment_current, container, false);
        initializeComponents(view);
        return view;
    }


    private void initializeComponents(final View view) {
        // Runs first because syncModel and convertedTextModels are read below.
        super.initialize(view);
        updateTimeView(view);
        List<DataModel> dataModels = ((MainActivity) getActivity()).getCurrentModel();
        // Changes the types in place and returns the same list, so the rows are typed before
        // translation and before the adapter sees them.
        dataModels = setDataModelsType(dataModels);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.fragment_current_recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this.context, OrientationHelper.VERTICAL, false);
        CurrentRecyclerViewAdapter currentRecyclerViewAdapter = new CurrentRecyclerViewAdapter(this.context,
            LanguageConverter.convert(context,dataModels,convertedTextModels),syncModel.invalidValue
        );
        // Keeps the list out of nested scrolling with a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        // Tells the RecyclerView that item changes do not change its own size, so it can skip a
        // layout pass for them.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(currentRecyclerViewAdapter);
        recyclerView.setLayoutManager(llm);

    }

    // Type 1 marks a temperature row whose "feels like" value differs from the enabled flag, type 0 a normal row
    private List<DataModel> setDataModelsType(List<DataModel> dataModels) {
        Extensions extensions;
        for (DataModel dataModel : dataModels) {
            // The extension JSON is parsed for each row; a null result gives type 0.
            extensions = Utils.toExtensionsFromJson(dataModel.getExtension());
            if (extensions != null && !Utils.verifyNullability(extensions.feelsLike) && !Utils.verifyNullability(syncModel.enabled)) {
                // Compares text: a row keyed "temp" whose feelsLike text differs from the string
                // form of enabled gets type 1. Matching text, or any other key such as "hu", gets
                // type 0.
                if (!extensions.feelsLike.equals(syncModel.enabled.toString()) && dataModel.getKey().equals("temp")) {
                    dataModel.setType(1);
                } else {
                    dataModel.setType(0);
                }
            } else {
                dataModel.setType(0);
            }


        }

        return dataModels;
    }

}
