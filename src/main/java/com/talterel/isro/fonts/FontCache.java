/*
 * Shares one Typeface per asset path: the first call creates it from the assets and stores it, and
 * every later call returns that same object; the method is synchronized so two threads cannot both
 * load a font.
 */
package com.talterel.isro.fonts;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each asset typeface once and hands out the same instance afterwards.
 */
public class FontCache {

    private static final Map<String, Typeface> fontCache = new HashMap<>();

    public static synchronized Typeface getTypeface(String assetName, Context context) {
        Typeface typeface = fontCache.get(assetName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetName);
            fontCache.put(assetName, typeface);
        }
        return typeface;
    }
}
