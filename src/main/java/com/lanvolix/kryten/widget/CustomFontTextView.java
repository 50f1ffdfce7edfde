/*
 * A TextView that applies the Roboto Condensed typeface from the app's assets while it is
 * constructed, so no further setup is needed in layouts or code.
 */
package com.lanvolix.kryten.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Simple class to use the ROBOTOs Condensed font
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setTypeface();
    }

    public CustomFontTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setTypeface();
    }

    public CustomFontTextView(final Context context) {
        super(context);
        setTypeface();
    }

    /**
     * Each constructor calls this last, after super has set the context that getContext() reads
     * the assets from.
     */
    private void setTypeface() {
        final Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Condensed.ttf");
        setTypeface(typeface);
    }
}
