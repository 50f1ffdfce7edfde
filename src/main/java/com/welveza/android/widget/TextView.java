/*
 * A text view that can resize its compound drawables to a fixed inset, render HTML with optional
 * font handling, and pass size and text changes to an auto-size helper. Every constructor funnels
 * into init, which reads styled attributes and applies the inset and any HTML resource. All
 * compound-drawable setters route through applyCompoundDrawables, which wraps each drawable with
 * wrapDrawable. The htmlFontSupport flag is saved and restored in a Bundle alongside the
 * superclass state.
 */
package com.welveza.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;

import g2.Attrs;

import drawables.SizedDrawable;

import o2.HtmlFontManager;

import app.util.TextUtils2;
import app.util.ViewUtils;

import android.text.style.TextAppearanceSpan;

import t2.BaseTextView;

import u2.AutoSizeHelper;

public class TextView extends BaseTextView {

    /**
     * Stays null in edit mode, because init only creates it outside edit mode, so every use is
     * null-checked.
     */
    private AutoSizeHelper autoSizeHelper;
    private boolean htmlFontSupport;
    private int drawablePadding;
    /**
     * Zero leaves drawables at their own size; any other value makes wrapDrawable wrap them.
     */
    private int drawableSize;

    /**
     * Fallback when the styled attributes don't set the HTML font flag; it is read in init, so a
     * change affects only views initialised afterwards.
     */
    public static boolean defaultHtmlFontSupport;

    public TextView(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    /**
     * Passes no attribute set, so init takes padding and the other attributes from defStyleRes
     * alone.
     */
    public TextView(Context context, int defStyleRes) {
        super(context);
        init(null, 0, defStyleRes);
    }

    // Wraps drawables to the configured size; unwraps them again when no size is set
    private Drawable wrapDrawable(Drawable drawable, boolean checkInset) {
        // With checkInset an existing SizedDrawable is unwrapped, so clearing the inset restores
        // the plain drawable and a new size rewraps it. Otherwise a SizedDrawable is never wrapped
        // twice, and null passes through unchanged.
        if (checkInset && drawable instanceof SizedDrawable) {
            drawable = ((SizedDrawable) drawable).drawable;
        }
        if (drawableSize != 0 && drawable != null && !(drawable instanceof SizedDrawable)) {
            return new SizedDrawable(drawable, drawableSize, drawablePadding);
        }
        return drawable;
    }

    @SuppressLint("NewApi")
    private void applyCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom, boolean checkInset, boolean relative) {
        // Calls the superclass setters directly, because the overridden setters would route back
        // here.
        if (relative) {
            super.setCompoundDrawablesRelative(
                    wrapDrawable(left, checkInset),
                    wrapDrawable(top, checkInset),
                    wrapDrawable(right, checkInset),
                    wrapDrawable(bottom, checkInset)
            );
        } else {
            super.setCompoundDrawables(
                    wrapDrawable(left, checkInset),
                    wrapDrawable(top, checkInset),
                    wrapDrawable(right, checkInset),
                    wrapDrawable(bottom, checkInset)
            );
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unwrapped; any other Parcelable goes straight to the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("viewState"));
            htmlFontSupport = bundle.getBoolean("htmlFontSupport");
        } else
            super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The "viewState" and "htmlFontSupport" keys must match the ones read in
        // onRestoreInstanceState.
        bundle.putParcelable("viewState", super.onSaveInstanceState());
        bundle.putBoolean("htmlFontSupport", htmlFontSupport);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (autoSizeHelper != null)
            autoSizeHelper.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (autoSizeHelper != null)
            autoSizeHelper.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    protected void init(AttributeSet attrs, int defStyle, int defStyleRes) {
        if (!isInEditMode()) {
            if (attrs == null)
                ViewUtils.applyPaddingFromAttributes(this, defStyle, defStyleRes);
            autoSizeHelper = new AutoSizeHelper(this, attrs, defStyle, defStyleRes);
            HtmlFontManager.getInstance().applyFromAttributes(this, attrs, defStyle, defStyleRes);
            ViewUtils.applyMaxWidthFromAttributes(this, attrs, defStyle, defStyleRes);
        }

        final TypedArray a = getContext().obtainStyledAttributes(attrs, Attrs.STYLEABLE, defStyle, defStyleRes);
        // -1 marks that no HTML resource was given and is checked below.
        final int htmlResId = a.getResourceId(Attrs.HTML_RES_ID, -1);
        htmlFontSupport = a.getBoolean(Attrs.HTML_FONT_SUPPORT, defaultHtmlFontSupport);

        setDrawableInset(
                a.getInt(Attrs.DRAWABLE_SIZE, 0),
                a.getDimensionPixelSize(Attrs.DRAWABLE_PADDING, 0)
        );

        // Runs after htmlFontSupport is read, so the HTML resource is rendered with the configured
        // font setting.
        if (htmlResId != -1)
            setHtmlText(htmlResId);

        // Recycled only after every attribute has been read.
        a.recycle();
    }

    /**
     * Reads the view's current text and sets whatever TextUtils2.highlight returns, passing the
     * text, flag and span through unchanged.
     */
    public static void applySpanToView(android.widget.TextView view, String text, CharacterStyle span, boolean all) {
        view.setText(TextUtils2.highlight(view.getText(), text, all, span));
    }

    public String getString() {
        return getText().toString();
    }

    public boolean isTextEmpty() {
        // Any character counts, so text made only of spaces is not empty.
        return length() == 0;
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // With checkInset false, a drawable that is already a SizedDrawable is kept as it is
        // rather than wrapped again.
        applyCompoundDrawables(left, top, right, bottom, false, false);
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        applyCompoundDrawables(start, top, end, bottom, false, true);
    }

    public void setDrawableInset(int size, int padding) {
        drawableSize = size;
        drawablePadding = padding;

        // Both arrays are read so start and end drawables can be told apart from left and right
        // ones.
        final Drawable[] drawables = getCompoundDrawables();
        final Drawable[] drawablesRelative = getCompoundDrawablesRelative();
        // Relative mode is chosen when a start or end drawable exists; for example, with only a
        // start drawable, index 0 of the relative array is non-null, so it is reapplied as start.
        final boolean relative = drawablesRelative[0] != null || drawablesRelative[2] != null;
        // With checkInset true, existing SizedDrawables are unwrapped and rewrapped with the new
        // size and padding, and a size of 0 restores the plain drawables. Top and bottom come from
        // the absolute array in both modes.
        applyCompoundDrawables(
                drawablesRelative[0] != null ? drawablesRelative[0] : drawables[0],
                drawables[1],
                drawablesRelative[2] != null ? drawablesRelative[2] : drawables[2],
                drawables[3],
                true, relative
        );
    }

    public void setHtmlFontSupport(boolean htmlFontSupport) {
        this.htmlFontSupport = htmlFontSupport;
    }

    public void setHtmlText(int resId) {
        setHtmlText(getResources().getString(resId));
    }

    public void setHtmlText(String text) {
        // Fonts are applied to the parsed spans before setText, and only when htmlFontSupport is
        // true.
        final Spanned spanned = Html.fromHtml(text);
        if (htmlFontSupport)
            HtmlFontManager.getInstance().applyHtmlFonts(spanned);
        setText(spanned);
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        // A change in line mode changes how the text fits, so the helper is told to resize.
        if (autoSizeHelper != null)
            autoSizeHelper.setNeedsResize(true);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // Runs after the superclass has applied the appearance, so the font manager acts on the
        // already-styled view.
        HtmlFontManager.getInstance().applyFromTextAppearance(this, resId);
    }

    public void setTextAlpha(float alpha) {
        ViewUtils.setTextAlpha(ViewUtils.toAlphaByte(alpha), this);
    }

    public void setTextColorResource(int resId) {
        setTextColor(getResources().getColor(resId));
    }

    public void setFormattedText(int resId, Object... formatArgs) {
        setText(getContext().getString(resId, formatArgs));
    }

    // Gone while the text is empty, visible otherwise
    public void hide() {
        setVisibilityWhenEmpty2(GONE);
    }

    public void setVisibilityWhenEmpty2(int visibility) {
        // The argument applies only to empty text. For example, passing INVISIBLE while the text
        // is "a" still yields VISIBLE.
        setVisibility(isTextEmpty() ? visibility : VISIBLE);
    }

    public void applySpan(String toApplySpan, CharacterStyle span, boolean all) {
        TextView.applySpanToView(this, toApplySpan, span, all);
    }

    public void applyTextAppearanceSpan(String toApplySpan, int styleResId, boolean all) {
        // A new span is built for each call, resolved against this view's context.
        applySpan(toApplySpan, new TextAppearanceSpan(getContext(), styleResId), all);
    }
}
