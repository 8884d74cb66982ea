/*
 * Applies a bundled Roboto typeface to a TextView from layout attributes: applyCustomFont reads
 * the custom fontName attribute and the android textStyle attribute, and selectTypeface maps the
 * name to an asset file loaded through FontCache. The name is compared with string resources, so
 * the layout value must equal one of those resource strings. An unmatched or absent name yields
 * null, which is passed to setTypeface as is.
 */
package com.talterel.isro.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talterel.isro.R;

public class CustomFontUtils {

    /**
     * Namespace used to read android:textStyle straight from the raw AttributeSet, because that
     * attribute is not part of the custom styleable.
     */
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";


    public static void applyCustomFont(TextView customFontTextView, Context context, AttributeSet attrs) {

        TypedArray attributeArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.CustomFontTextView);

        // If the layout does not set it, fontName is null and matches no font.
        String fontName = attributeArray.getString(R.styleable.CustomFontTextView_fontName);
        // Read as its raw integer flag, defaulting to NORMAL; bold|italic gives BOLD | ITALIC = 3,
        // which lands in the default cases below.
        final int textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
        Typeface customFont = selectTypeface(context, fontName, textStyle);
        customFontTextView.setTypeface(customFont);
        // Recycled only after the last read, since the TypedArray must not be used once it goes
        // back to the pool.
        attributeArray.recycle();
    }

    private static Typeface selectTypeface(Context context, String fontName, int textStyle)
    {
        Typeface typeface = null;

        // Calling equals on the resource string rather than on fontName makes a null fontName
        // simply fail the comparison.
        if (context.getString(R.string.roboto_black).equals(fontName))
        {
            // Every case of each switch loads the same file, so textStyle does not change the
            // chosen typeface.
            switch (textStyle) {
                case Typeface.BOLD:
                    typeface = FontCache.getTypeface("Roboto-Black.ttf", context);
                    break;
                case Typeface.ITALIC:
                    typeface = FontCache.getTypeface("Roboto-Black.ttf", context);
                    break;
                default:
                    typeface = FontCache.getTypeface("Roboto-Black.ttf", context);
                    break;
            }
        }
        else if (context.getString(R.string.roboto_thin).equals(fontName))
        {
            switch (textStyle) {
                case Typeface.BOLD:
                    typeface = FontCache.getTypeface("Roboto-Thin.ttf", context);
                    break;
                case Typeface.ITALIC:
                    typeface = FontCache.getTypeface("Roboto-Thin.ttf", context);
                    break;
                default:
                    typeface = FontCache.getTypeface("Roboto-Thin.ttf", context);
                    break;
            }
        }
        else if (context.getString(R.string.roboto_regular).equals(fontName))
        {
            switch (textStyle) {
                case Typeface.BOLD:
                    typeface = FontCache.getTypeface("Roboto-Regular.ttf", context);
                    break;
                case Typeface.ITALIC:
                    typeface = FontCache.getTypeface("Roboto-Regular.ttf", context);
                    break;
                default:
                    typeface = FontCache.getTypeface("Roboto-Regular.ttf", context);
                    break;
            }
        }

        return typeface;
    }
}
