/*
 * Shows a premium menu row: a clickable, focusable ConstraintLayout whose bound layout holds a
 * status label that setStatusText fills, hiding the label when the text is blank.
 */
package com.lanvolix.kryten.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welveza.android.widget.TextView;

import app.util.TextUtils2;

import app.databinding.PremiumMenuItemViewBinding;

public final class PremiumMenuItemView extends ConstraintLayout {

    private final PremiumMenuItemViewBinding binding;

    public PremiumMenuItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PremiumMenuItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        binding = PremiumMenuItemViewBinding.inflate(LayoutInflater.from(context), this);

        setClickable(true);
        setFocusable(true);
        // Passing null here makes the status label start hidden until a caller supplies text.
        setStatusText(null);
    }

    public final void setStatusText(@Nullable String text) {
        // For example, "  " hides the label but still sets it to the spaces, while "Pro" shows it.
        TextView statusText = binding.statusText;
        // The label is GONE unless the text has a non-blank character. The text is still set, so
        // any stale value is replaced.
        statusText.setVisibility(!TextUtils2.isBlank(text) ? VISIBLE : GONE);
        statusText.setText(text);
    }
}
