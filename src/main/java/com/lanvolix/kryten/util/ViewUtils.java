package com.lanvolix.kryten.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class ViewUtils {

    /**
     * These paths are relative to the assets folder. CustomFontTextView repeats the condensed path
     * as a literal, so rename both together.
     */
    private static final String ROBOTO_MEDIUM_FONT = "fonts/Roboto-Medium.ttf";
    private static final String ROBOTO_BOLD_FONT = "fonts/Roboto-Bold.ttf";
    private static final String ROBOTO_CONDENSED_FONT = "fonts/Roboto-Condensed.ttf";

    /**
     * Apply Roboto medium font to the textviews in the view group
     * @param assetManager
     * @param layout
     */
    public static void setFontTypeface(final AssetManager assetManager, final ViewGroup layout) {
        // update font to roboto medium
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Only direct children are visited, so TextViews inside nested groups keep their font.
            // Buttons and other TextView subclasses are included.
            View view = layout.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView)view;
                ViewUtils.setTextViewFont(assetManager, textView);
            }
        }
    }

    /**
     * Apply Roboto medium font to a textview
     * @param assetManager
     * @param textView
     */
    public static void setTextViewFont(final AssetManager assetManager, final TextView textView) {
        // The asset is loaded again on each call. A missing file makes createFromAsset throw.
        Typeface typeface = Typeface.createFromAsset(assetManager, ROBOTO_MEDIUM_FONT);
        textView.setTypeface(typeface);
    }

    /**
     * Apply Roboto medium font to a button
     * @param assetManager
     * @param btnView
     */
    public static void setButtonFont(final AssetManager assetManager, final Button btnView) {
        // Buttons are TextViews, so this gives the same result as setTextViewFont.
        Typeface typeface = Typeface.createFromAsset(assetManager, ROBOTO_MEDIUM_FONT);
        btnView.setTypeface(typeface);
    }

    /**
     * Apply Roboto bold font to a textview
     * @param assetManager
     * @param textView
     */
    public static void setTextViewBoldFont(final AssetManager assetManager, final TextView textView) {
        Typeface typeface = Typeface.createFromAsset(assetManager, ROBOTO_BOLD_FONT);
        textView.setTypeface(typeface);
    }

    /**
     * Apply Roboto condensed font to a textview
     * @param assetManager
     * @param textView
     */
    public static void setTextViewCondensedFont(final AssetManager assetManager, final TextView textView) {
        Typeface typeface = Typeface.createFromAsset(assetManager, ROBOTO_CONDENSED_FONT);
        textView.setTypeface(typeface);
    }
}
