/*
 * Builds a radio button that, outside the layout editor, creates an AutoSizeHelper, applies a font
 * and a maximum width, and forwards size, text and single-line changes to that helper. Every
 * setChecked call is also reported to an optional OnCheckedChangeListener. setTextAlpha converts a
 * float alpha with ViewUtils before applying it to this view's text.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import o2.HtmlFontManager;

import app.util.ViewUtils;

import t2.BaseRadioButton;
import t2.OnCheckedChangeListener;

import u2.AutoSizeHelper;

public class RadioButton extends BaseRadioButton {
    private OnCheckedChangeListener checkedChangeListener;
    /**
     * Null when built in edit mode, because initialize returns before creating it; every override
     * checks for null before using it.
     */
    private AutoSizeHelper textHelper;

    // ===========================================================
    // Constructors
    // ===========================================================

    public RadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs, 0, 0);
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
            // Default-style padding is applied only when no attribute set was supplied.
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
    // BaseRadioButton method overrides
    // ===========================================================

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        if (checkedChangeListener != null) {
            // Called on every setChecked call with the requested value, whether or not the checked
            // state actually changed.
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (textHelper != null) {
            // Marks the helper to recompute the text size because line wrapping changed.
            textHelper.setNeedsResize(true);
        }
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        // Runs after super, so the font for this style resource follows the appearance's own
        // settings.
        HtmlFontManager.getInstance().applyTextAppearance(this, resid);
    }

    // ===========================================================
    // Other methods
    // ===========================================================

    public void setCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setTextAlpha(float alpha) {
        // toAlphaByte turns the float into the int that is passed to ViewUtils.setTextAlpha along
        // with this view.
        int btnTinColor = ViewUtils.toAlphaByte(alpha);

        ViewUtils.setTextAlpha(btnTinColor, this);
    }

}
