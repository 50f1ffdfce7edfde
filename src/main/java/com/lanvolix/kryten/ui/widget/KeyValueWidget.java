/*
 * Horizontal row pairing a key text with a value text, inflated from a layout and padded from
 * dimension resources. Both constructors go through initView, which reads the key, the value, a
 * key drawable and two text appearances from XML attributes. The chainable setters change the same
 * views afterwards, and hideIfEmpty collapses the row when the value is empty.
 */
package com.lanvolix.kryten.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import com.welveza.android.widget.TextView;
import com.lanvolix.kryten.R;

import app.adapter.delegate.ItemViewHolder;

import app.util.ViewUtils;

public class KeyValueWidget extends LinearLayout {

    private TextView keyView;
    private TextView valueView;

    public KeyValueWidget(Context context) {
        super(context);
        // With a null attribute set every lookup in initView returns its default: null texts and
        // resource id 0.
        initView(null, 0, 0);
    }

    private void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LinearLayout.inflate(getContext(), R.layout.widget_key_value, this);

        setOrientation(HORIZONTAL);

        int sidePadding = getResources().getDimensionPixelSize(R.dimen.padding_20);
        int topPadding = getResources().getDimensionPixelSize(R.dimen.padding_15);
        int bottomPadding = getResources().getDimensionPixelSize(R.dimen.padding_15_lessSpacing);

        setPadding(sidePadding, topPadding, sidePadding, bottomPadding);

        keyView = findViewById(R.id.keyValue_key);
        valueView = findViewById(R.id.keyValue_value);

        // Attribute indices: 0 key drawable, 1 key text, 2 key appearance, 3 value text, 4 value
        // appearance.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.KeyValueWidget, defStyleAttr, defStyleRes);

        setKey(a.getText(1));
        setValue(a.getText(3));

        int keyColor = a.getResourceId(0, 0);
        setKeyColor(keyColor);

        // Text appearances are applied only outside the layout editor preview.
        if (!isInEditMode()) {
            int res = a.getResourceId(2, 0);
            setKeyStyle(res);
            res = a.getResourceId(4, 0);
            setValueStyle(res);
        }

        a.recycle();
    }

    public KeyValueWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0, 0);
    }

    /**
     * Places the given drawable resource at the left of the key text.
     */
    public KeyValueWidget setKeyColor(@DrawableRes int drawableRes) {
        ViewUtils.setLeftDrawable(keyView, drawableRes);
        return this;
    }

    public KeyValueWidget setKeyRes(@StringRes int key) {
        CharSequence text = getResources().getText(key);
        return setKey(text);
    }

    public KeyValueWidget setKey(CharSequence key) {
        keyView.setText(key);
        return this;
    }

    public KeyValueWidget setKeyStyle(@StyleRes int resource) {
        keyView.setTextAppearance(getContext(), resource);
        return this;
    }

    public KeyValueWidget setValue(CharSequence value) {
        valueView.setText(value);
        return this;
    }

    public KeyValueWidget setValueStyle(@StyleRes int resource) {
        valueView.setTextAppearance(getContext(), resource);
        return this;
    }

    /**
     * Only the value decides: an empty value hides the whole row with GONE even if a key is set.
     */
    public void hideIfEmpty() {
        setVisibility(valueView.isTextEmpty() ? GONE : VISIBLE);
    }

    public static class KeyValueHolder extends ItemViewHolder<KeyValueWidget> {
        protected KeyValueHolder() {
            super(null);
        }
    }
}
