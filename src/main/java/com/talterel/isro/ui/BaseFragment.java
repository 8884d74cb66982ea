/*
 * Shared base for the weather screens: it copies the translation and sync models from the hosting
 * MainActivity and fills the common footer message and the time label. Subclasses call setContext
 * and then initialize before updateFooter or updateTimeView, because both read context and
 * syncModel. The host must be a MainActivity, since initialize casts getActivity() to it.
 */
package com.talterel.isro.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.talterel.isro.MainActivity;
import com.talterel.isro.R;
import com.talterel.isro.model.SyncModel;
import com.talterel.isro.model.TranslatedTextModel;
import com.talterel.isro.util.LanguageConverter;
import com.talterel.isro.util.Utils;

import java.util.Map;

public abstract class BaseFragment extends Fragment {
    protected TranslatedTextModel translatedTextModel;
    /**
     * Filled only when a translation model exists; otherwise it keeps its earlier value, which is
     * null on a new fragment.
     */
    protected Map<String, String> convertedTextModels;
    /**
     * Null means no sync data: the footer is then made invisible and the time label is left
     * unchanged.
     */
    protected SyncModel syncModel;
    protected Context context;

    protected void setContext(Context context) {
        this.context = context;
    }

    protected void initialize(final View v) {
        translatedTextModel = ((MainActivity) getActivity()).getTranslatedTextModel();
        syncModel = ((MainActivity) getActivity()).getSyncModel();
        if (translatedTextModel != null) {
            convertedTextModels = ((MainActivity) getActivity()).getTranslatedTextModel().getTranslatedMap();
        }
    }
    public void updateFooter(View v) {
        if (v != null) {
            TextView tv = (TextView) v.findViewById(R.id.cm_message);
            if(syncModel!=null){
                // The message is HTML, built by LanguageConverter from the translation and sync
                // models.
                String cm_message = LanguageConverter.convert(context,translatedTextModel,syncModel);
                tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.cm_image, 0, 0, 0);
                // API 24 and up need the flag overload; older versions only have the one-argument
                // form. Both use legacy parsing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv.setText(Html.fromHtml(cm_message, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tv.setText(Html.fromHtml(cm_message));
                }
                // Color.parseColor throws on a malformed value; catching it keeps the default
                // background while the message still shows.
                try {
                    if(!Utils.verifyNullability(syncModel.customMsgColor)) {
                        tv.setBackgroundColor(Color.parseColor(syncModel.customMsgColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                tv.setVisibility(View.VISIBLE);
            } else{
                // INVISIBLE rather than GONE keeps the footer's space, so the layout doesn't
                // shift.
                tv.setVisibility(View.INVISIBLE);
            }
        }
    }
    public void updateTimeView(View v) {
        if (syncModel != null) {
            Long timeStamp = syncModel.timeStamp;
            TextView tw = (TextView) v.findViewById(R.id.timeLabel);
            // Does nothing when there is no timestamp or the layout has no timeLabel view; the
            // formatted time is parsed as HTML.
            if (timeStamp != null && tw != null) {
                String finalTime=Utils.formatTime(timeStamp);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tw.setText(Html.fromHtml(finalTime, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tw.setText(Html.fromHtml(finalTime));
                }

            }
        }

    }
}
