/*
 * Replaces display labels with Telugu text when the app language is Telugu, and leaves them as
 * they are for any other language. Each convert overload reads the language through
 * Utils.getLanguage. The label overloads then pick text in a fixed order: the entry in the
 * supplied translation map if Utils.verifyNullability does not reject it, then a string resource
 * found through Utils.getTextLabelId, then the label already held. A null translation map is
 * swapped for an empty one, so lookups fall straight through to the resources.
 */
package com.talterel.isro.util;

import android.content.Context;

import com.talterel.isro.R;
import com.talterel.isro.model.DataModel;
import com.talterel.isro.model.SyncModel;
import com.talterel.isro.model.TranslatedTextModel;
import com.talterel.isro.model.TrendsModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanguageConverter {

    public static List<DataModel> convert(Context context, List<DataModel> dataModels, Map<String, String> convertedTextMap) {
        String language = Utils.getLanguage(context);
        if (convertedTextMap == null)
            convertedTextMap = new HashMap<>();

        if (language.equals(Constants.TELUGU)) {
            // Labels are changed on the list's own objects and the same list is returned; items
            // with a null key keep their label.
            for (DataModel dataModel : dataModels) {
                if (dataModel.getKey() == null) {
                    continue;
                }
                if (!Utils.verifyNullability(convertedTextMap.get(dataModel.getKey()))) {
                    dataModel.setLabel(convertedTextMap.get(dataModel.getKey()));
                } else {
                    // -1 means no resource exists for the key, so the model keeps its current
                    // label.
                    if (Utils.getTextLabelId(dataModel.getKey()) != -1)
                        dataModel.setLabel(context.getResources().getString(Utils.getTextLabelId(dataModel.getKey())));
                }
            }
        }
        return dataModels;
    }

    public static Map<String, DataModel> convert(Context context, Map<String, DataModel> keyValueMap, Map<String, String> convertedTextMap) {
        String language = Utils.getLanguage(context);
        // A null or empty map is returned unchanged before any language check.
        if (keyValueMap == null || keyValueMap.size() == 0) {
            return keyValueMap;
        }
        if (convertedTextMap == null) {
            convertedTextMap = new HashMap<>();
        }
        if (language.equals(Constants.TELUGU)) {
            // The new map holds the same keys and the same DataModel objects, whose labels are
            // changed in place, so the caller's map sees the new labels too.
            Map<String, DataModel> newMap = new HashMap<>();
            for (String key : keyValueMap.keySet()) {
                DataModel dataModel = keyValueMap.get(key);
                if (!Utils.verifyNullability(convertedTextMap.get(key))) {
                    dataModel.setLabel(convertedTextMap.get(key));
                    newMap.put(key, dataModel);
                }
                else {
                    if (Utils.getTextLabelId(key) != -1) {
                        dataModel.setLabel(context.getResources().getString(Utils.getTextLabelId(key)));
                        newMap.put(key, dataModel);
                    } else {
                        newMap.put(key, keyValueMap.get(key));
                    }
                }
            }
            return newMap;
        } else {
            return keyValueMap;
        }
    }

    /**
     * Builds a bold header from cm_msg_header, a line break, then the message. Only in Telugu,
     * with a customMessage translation that Utils.verifyNullability accepts, does the translated
     * text replace syncModel.customMsg, so syncModel must be non-null on every other path.
     */
    public static String convert(Context context, TranslatedTextModel translatedTextModel, SyncModel syncModel) {
        String language = Utils.getLanguage(context);
        if (language.equals(Constants.TELUGU)) {
            if (!(translatedTextModel == null)
                    && (!(translatedTextModel.getTranslatedMap() == null))
                    && !Utils.verifyNullability(translatedTextModel.getTranslatedMap().get("customMessage"))) {
                return "<b> " + context.getString(R.string.cm_msg_header) + " </b><br/>" + translatedTextModel.getTranslatedMap().get("customMessage");
            }
            else {
                return "<b> " + context.getString(R.string.cm_msg_header) + " </b><br/>" + syncModel.customMsg;
            }
        } else {
            return "<b> " + context.getString(R.string.cm_msg_header) + " </b><br/>" + syncModel.customMsg;
        }

    }

    /**
     * Unlike the other overloads this returns the label string and leaves trendsModel unchanged;
     * outside Telugu it is always the model's own label.
     */
    public static String convert(Context context, TrendsModel trendsModel, Map<String, String> convertedTextMap) {
        String language = Utils.getLanguage(context);
        String value;
        if (convertedTextMap == null) {
            convertedTextMap = new HashMap<>();
        }

        if (language.equals(Constants.TELUGU)) {
            if (!Utils.verifyNullability(convertedTextMap.get(trendsModel.getTrendsKey()))) {
                value = convertedTextMap.get(trendsModel.getTrendsKey());
            } else {
                if (Utils.getTextLabelId(trendsModel.getTrendsKey()) != -1)
                    value = context.getResources().getString(Utils.getTextLabelId(trendsModel.getTrendsKey()));
                else
                    value = trendsModel.getTrendsLabel();
            }
        } else {
            value = trendsModel.getTrendsLabel();
        }
        return value;
    }
}
