/*
 * Text view that hides itself while its text is empty. updateVisibility runs after every text
 * change, after init reads the attributes and after setVisibilityWhenEmpty; it sets VISIBLE for
 * non-empty text and the configured visibility otherwise.
 */
package com.lanvolix.kryten.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.lanvolix.kryten.R;
import com.welveza.android.widget.TextView;

public class AutoHideTextView extends TextView {

    private int visibilityWhenEmpty;

    public AutoHideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateVisibility();
    }

    @Override
    protected void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.init(attrs, defStyleAttr, defStyleRes);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AutoHideTextView, defStyleAttr, defStyleRes);
        // Attribute 0 holds the empty-text visibility, defaulting to GONE so an empty view takes
        // no space.
        visibilityWhenEmpty = a.getInt(0, View.GONE);
        a.recycle();
        updateVisibility();
    }

    public void setVisibilityWhenEmpty(int visibilityWhenEmpty) {
        this.visibilityWhenEmpty = visibilityWhenEmpty;
        updateVisibility();
    }

    private void updateVisibility() {
        setVisibility(isTextEmpty() ? visibilityWhenEmpty : VISIBLE);
    }
}
