/*
 * Draws the ad-free benefits card, a vertical LinearLayout that inflates its bound layout and
 * styles itself in code. An XML flag decides whether its button shows, and callers attach the
 * button's action through setBenefitButtonClickListener after construction.
 */
package com.lanvolix.kryten.ui.widget;

import functions.ClickAction;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lanvolix.kryten.AppResourceIds;
import com.lanvolix.kryten.util.DensityUtils;

import app.util.ViewUtils;

import app.databinding.AdFreeBenefitsViewBinding;

public final class AdFreeBenefitsView extends LinearLayout {

    private final AdFreeBenefitsViewBinding binding;

    public AdFreeBenefitsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdFreeBenefitsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        binding = AdFreeBenefitsViewBinding.inflate(LayoutInflater.from(context), this);

        // These calls run after the superclass has read the XML attributes, so any background or
        // padding from layout XML is overwritten: 16dp left and right, 24dp top and bottom.
        setBackgroundResource(AppResourceIds.Drawable.adFreeBenefitsBackground);
        setOrientation(LinearLayout.VERTICAL);
        // The card itself takes no clicks or focus; only the inner button reacts.
        setClickable(false);
        setFocusable(false);
        setPadding(DensityUtils.dpToPx(this, 16), DensityUtils.dpToPx(this, 24), DensityUtils.dpToPx(this, 16), DensityUtils.dpToPx(this, 24));

        TypedArray ta = context.obtainStyledAttributes(attrs, AppResourceIds.Styleable.AdFreeBenefitsView, defStyleAttr, 0);
        // showButton defaults to false, so the button is GONE unless the attribute is set to true.
        binding.adFreeBenefitButton.setVisibility(ta.getBoolean(AppResourceIds.Styleable.AdFreeBenefitsView_showButton, false) ? VISIBLE : GONE);
        ta.recycle();
    }

    public final void setBenefitButtonClickListener(ClickAction listener) {
        ViewUtils.setClickListener(binding.adFreeBenefitButton, listener);
    }
}
