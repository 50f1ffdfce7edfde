/*
 * Vertical forecast cell holding a label and an icon text view. initView inflates the layout,
 * applies the label text and text appearances from XML attributes, and sizes the icon square from
 * attribute 1. setForecast then sets the icon drawable for that size, with a fallback text and an
 * accessibility label, and setIconText puts text such as a temperature in the same view.
 */
package com.lanvolix.kryten.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

import com.welveza.android.widget.TextView;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.WeatherIcon;

import java.util.Locale;

import app.util.ViewUtils;

public class DayBreakdownItem extends LinearLayout {

    private TextView iconView;

    @WeatherIcon.WeatherIconSize
    private int dataType;

    public DayBreakdownItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0, 0);
    }

    private void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LinearLayout.inflate(getContext(), R.layout.widget_day_breakdown_item, this);
        setOrientation(LinearLayout.VERTICAL);

        TextView textView = ViewUtils.findView(this, R.id.dayBreakdownItem_timeQuarter);
        iconView = ViewUtils.findView(this, R.id.dayBreakdownItem_forecastIcon);
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DayBreakdownItem, defStyleAttr, defStyleRes);
        textView.setText(a.getText(0));

        // Text appearances are applied only outside the layout editor preview.
        if (!isInEditMode()) {
            int res = a.getResourceId(3, 0);
            if (res != 0) {
                textView.setTextAppearance(getContext(), res);
            }
            res = a.getResourceId(2, 0);
            if (res != 0) {
                iconView.setTextAppearance(getContext(), res);
            }
        }

        // Attribute 1 sets the icon's box size and also picks the drawable in setForecast; e.g.
        // the default 42 at density 2.0 gives ceil(84.0) = 84px per side.
        dataType = a.getInt(1, 42);

        int drawableSize = (int) Math.ceil(dataType * getResources().getDisplayMetrics().density);
        iconView.getLayoutParams().width = drawableSize;
        iconView.getLayoutParams().height = drawableSize;

        a.recycle();

        // The preview shows a sample icon and a random temperature rounded to between 0 and 30
        // degrees.
        if (isInEditMode()){
            this.setForecast(WeatherIcon.FINE);
            this.setIconText(String.format(Locale.ENGLISH, "%.0f\u00B0", (Math.random() * 30.d)));
        }
    }

    public DayBreakdownItem setForecast(WeatherIcon forecast) {
        @DrawableRes int icon = WeatherIcon.getIconResOf(forecast, dataType);
        ViewUtils.setLeftDrawable(iconView, icon);
        // A drawable id of 0 means none exists for this forecast and size, so the text falls back
        // to R.string.na; otherwise the text is cleared and only the drawable shows.
        iconView.setText(icon == 0 ? getContext().getString(R.string.na) : "");

        // A null forecast still sets the icon but keeps the previous content description.
        if(forecast != null) {
            iconView.setContentDescription(
                    iconView.getResources().getString(
                            R.string.acc_dayBreakdownItem,
                            iconView.getString(),
                            iconView.getResources().getString(forecast.getLabelRes())
                    )
            );
        }

        return this;
    }

    public DayBreakdownItem setIconText(String text) {
        iconView.setText(text);
        return this;
    }

}
