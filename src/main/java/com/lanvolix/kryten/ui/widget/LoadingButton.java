/*
 * Wraps a Button and a centered spinner in a FrameLayout so callers can put the button into a
 * loading state. setLoading shows the spinner, blocks clicks and hides the label, saving the label
 * colors so switching loading off restores them. Click listeners, text and visibility are
 * forwarded to the inner button, which does the real work.
 */
package com.lanvolix.kryten.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.welveza.android.widget.Button;
import com.lanvolix.kryten.AppResourceIds;

public final class LoadingButton extends FrameLayout {

    private final Button button;
    private final LoadingSpinner spinner;

    private boolean loading;
    private ColorStateList savedTextColors;

    public LoadingButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        button = new Button(context, attrs, defStyleAttr);
        spinner = new LoadingSpinner(context);

        savedTextColors = button.getTextColors();

        // The same attrs and defStyleAttr feed both this wrapper and the inner button, so the
        // wrapper drops its own padding, background, foreground and click handling to leave them
        // to the button alone.
        setPadding(0, 0, 0, 0);
        setBackground(null);
        setForeground(null);
        setClickable(false);
        setFocusable(false);
        button.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(button);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        spinner.setLayoutParams(lp);
        // The spinner starts hidden and never takes touches, so taps over it fall through to the
        // button underneath.
        spinner.setVisibility(GONE);
        spinner.setClickable(false);
        spinner.setFocusable(false);
        spinner.setImageResource(AppResourceIds.Drawable.loadingSpinner);
        addView(spinner);
    }

    public final boolean getLoading() {
        return loading;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Whatever visibility is reported here, whether it changed on this view or on an ancestor,
        // is copied onto the inner button.
        button.setVisibility(visibility);
    }

    public final void setLoading(boolean loading) {
        // The early return matters: a second setLoading(true) would otherwise save the already
        // transparent color, and setLoading(false) could not bring the label back.
        if (this.loading == loading) {
            return;
        }

        this.loading = loading;
        spinner.setVisibility(loading ? VISIBLE : GONE);
        button.setClickable(!loading);

        // hide the label with a transparent color while the spinner shows
        if (loading) {
            savedTextColors = button.getTextColors();
            button.setTextColor(0);
        } else {
            button.setTextColor(savedTextColors);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public final void setText(String text) {
        button.setText(text);
    }
}
