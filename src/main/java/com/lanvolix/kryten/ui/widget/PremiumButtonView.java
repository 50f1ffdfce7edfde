/*
 * Renders a tappable premium option card: a vertical LinearLayout that inflates its bound layout,
 * gives itself a background and vertical padding, and fills its title and description from XML
 * attributes. setTitle and setDescription let callers change either text after construction.
 */
package com.lanvolix.kryten.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lanvolix.kryten.AppResourceIds;
import com.lanvolix.kryten.util.DensityUtils;

import app.databinding.PremiumButtonViewBinding;

public final class PremiumButtonView extends LinearLayout {

    private final PremiumButtonViewBinding binding;

    public PremiumButtonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PremiumButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        binding = PremiumButtonViewBinding.inflate(LayoutInflater.from(context), this);

        setBackgroundResource(AppResourceIds.Drawable.premiumButtonBackground);
        setOrientation(LinearLayout.VERTICAL);
        // The whole card is clickable and focusable, so a listener set on it reacts to taps
        // anywhere on it.
        setClickable(true);
        setFocusable(true);
        // This replaces any padding from layout XML: 24dp top and bottom, with left and right left
        // at 0.
        setPadding(0, DensityUtils.dpToPx(this, 24), 0, DensityUtils.dpToPx(this, 24));

        TypedArray ta = context.obtainStyledAttributes(attrs, AppResourceIds.Styleable.PremiumButtonView, defStyleAttr, 0);
        String title = ta.getString(AppResourceIds.Styleable.PremiumButtonView_title);
        // Each text is set only when its attribute exists, so a missing one keeps the layout's
        // default.
        if (title != null) {
            setTitle(title);
        }

        String description = ta.getString(AppResourceIds.Styleable.PremiumButtonView_description);
        if (description != null) {
            setDescription(description);
        }

        ta.recycle();
    }

    public final void setDescription(String text) {
        binding.description.setText(text);
    }

    public final void setTitle(String text) {
        binding.title.setText(text);
    }
}
