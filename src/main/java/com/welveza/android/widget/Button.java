/*
 * Builds a text button that, outside the layout editor, creates an AutoSizeHelper from the view's
 * attributes, applies a font through HtmlFontManager and applies a maximum width through
 * ViewUtils. Size changes, text changes and single-line changes are passed to the helper. Each
 * text appearance change is followed by reapplying the font for that style resource.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import o2.HtmlFontManager;

import app.util.ViewUtils;

import t2.AbstractTextView;

import u2.AutoSizeHelper;

public class Button extends AbstractTextView {
    /**
     * Stays null when the view is built in edit mode, since initialize returns first; every
     * override checks for null before using it.
     */
    private AutoSizeHelper textHelper;

    // ===========================================================
    // Constructors
    // ===========================================================

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A zero style attribute and zero style resource mean only the given attributes and the
        // theme feed initialize.
        initialize(attrs, 0, 0);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs, defStyleAttr, 0);
    }

    // ===========================================================
    // Initializers
    // ===========================================================

    /**
     * Called during the initialization of the view.
     *
     * @param attrs Attributes for the view.
     */
    protected void initialize(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (isInEditMode()) {
            return;
        }

        // Do View initialization stuff first.
        if (attrs == null) {
            // Padding from the default style is applied only when no attribute set was supplied.
            ViewUtils.applyPaddingFromAttributes(this, defStyleAttr, defStyleRes);
        }

        textHelper = new AutoSizeHelper(this, attrs, defStyleAttr, defStyleRes);
        HtmlFontManager.getInstance().applyFont(this, attrs, defStyleAttr, defStyleRes);
        ViewUtils.applyMaxWidthFromAttributes(this, attrs, defStyleAttr, defStyleRes);
    }

    // ===========================================================
    // View method overrides
    // ===========================================================

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (textHelper != null) {
            textHelper.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        if (textHelper != null) {
            textHelper.onTextChanged(text, start, before, after);
        }
    }

    // ===========================================================
    // AbstractTextView method overrides
    // ===========================================================

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (textHelper != null) {
            // Switching single-line mode changes how text wraps, so the helper is marked to
            // recompute its size.
            textHelper.setNeedsResize(true);
        }
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        // Runs after super, so the font for this style resource is set after the appearance's own
        // attributes.
        HtmlFontManager.getInstance().applyTextAppearance(this, resid);
    }

}
