/*
 * Builds one row of the ad-free benefits list. The constructor inflates the bound layout into this
 * LinearLayout, then reads the icon and text attributes once and pushes them into the bound views;
 * with no setters, the row stays fixed after construction.
 */
package com.lanvolix.kryten.ui.widget;

import androidx.core.text.HtmlCompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lanvolix.kryten.AppResourceIds;

import app.databinding.AdFreeBenefitsItemViewBinding;

public final class AdFreeBenefitsItemView extends LinearLayout {

    private final AdFreeBenefitsItemViewBinding binding;

    public AdFreeBenefitsItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdFreeBenefitsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        binding = AdFreeBenefitsItemViewBinding.inflate(LayoutInflater.from(context), this);

        TypedArray ta = context.obtainStyledAttributes(attrs, AppResourceIds.Styleable.AdFreeBenefitsItemView, defStyleAttr, 0);
        // A missing icon attribute falls back to resource id 0.
        binding.icon.setImageResource(ta.getResourceId(AppResourceIds.Styleable.AdFreeBenefitsItemView_icon, 0));

        String text = ta.getString(AppResourceIds.Styleable.AdFreeBenefitsItemView_text);
        if (text != null) {
            // Flag 0 parses the string as legacy-mode HTML, so tags in the resource show as
            // styling; without the attribute the layout's own text stays.
            binding.text.setText(HtmlCompat.fromHtml(text, 0));
        }

        ta.recycle();
    }
}
