/*
 * Shows the choose-ad-free block: a ConstraintLayout that inflates its bound layout and takes its
 * subtitle from an XML attribute when one is given, with setSubtitle letting callers replace it
 * later.
 */
package com.lanvolix.kryten.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvolix.kryten.AppResourceIds;

import app.databinding.ChooseAdFreeViewBinding;

public final class ChooseAdFreeView extends ConstraintLayout {

    private final ChooseAdFreeViewBinding binding;

    public ChooseAdFreeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseAdFreeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        binding = ChooseAdFreeViewBinding.inflate(LayoutInflater.from(context), this);

        TypedArray ta = context.obtainStyledAttributes(attrs, AppResourceIds.Styleable.ChooseAdFreeView, defStyleAttr, 0);
        String subtitle = ta.getString(AppResourceIds.Styleable.ChooseAdFreeView_subtitle);
        // Without the attribute the subtitle keeps whatever text the inflated layout defines.
        if (subtitle != null) {
            setSubtitle(subtitle);
        }
        ta.recycle();
    }

    /**
     * The constructor uses this too, so later calls simply overwrite the XML value.
     */
    public final void setSubtitle(String text) {
        binding.subtitle.setText(text);
    }
}
