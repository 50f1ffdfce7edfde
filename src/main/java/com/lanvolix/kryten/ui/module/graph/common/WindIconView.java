/*
 * Shows a wind icon chosen by speed band and rotated to the wind's compass direction. setWindInfo
 * does both steps and then requests a redraw. Missing or zero speed, or a missing or CALM
 * direction, clears the image.
 */
package com.lanvolix.kryten.ui.module.graph.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.AppConfig;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.Wind;

public class WindIconView extends AppCompatImageView {

    public void setWindInfo(Wind windInfo) {
        AppConfig config = App.requireInstance().getConfig();
        Wind.CompassDirection windDirection = windInfo.getDirection();
        Integer windSpeed = windInfo.getSpeed();
        // we don't want to show an image if we have no wind
        if (windSpeed != null && windSpeed > 0 && windDirection != null && windDirection != Wind.CompassDirection.CALM) {
            // The bands are tried in order against thresholds from the app config, so the first
            // limit the speed does not exceed picks the icon; anything above the strong limit gets
            // the gale icon.
            if (windSpeed <= config.getForecastDays()) {
                setImageResource(R.drawable.ic_wind_light);
            } else if (windSpeed <= config.getRegularWindMaxKmh()) {
                setImageResource(R.drawable.ic_wind_regular);
            } else if (windSpeed <= config.getModerateWindMaxKmh()) {
                setImageResource(R.drawable.ic_wind_moderate);
            } else if (windSpeed <= config.getStrongWindMaxKmh()) {
                setImageResource(R.drawable.ic_wind_strong);
            } else {
                setImageResource(R.drawable.ic_wind_gale);
            }
        } else {
            setImageDrawable(null);
        }

        // A null direction, or one not listed below such as CALM, leaves the rotation unchanged.
        // Each compass step adds 45 degrees: SOUTH gives 0, WEST 90 and NORTH 180.
        if (windDirection != null) {
            switch (windDirection) {
                case NORTH_WEST:
                    setRotation(135);
                    break;
                case WEST:
                    setRotation(90);
                    break;
                case SOUTH_WEST:
                    setRotation(45);
                    break;
                case SOUTH:
                    setRotation(0);
                    break;
                case SOUTH_EAST:
                    setRotation(315);
                    break;
                case EAST:
                    setRotation(270);
                    break;
                case NORTH_EAST:
                    setRotation(225);
                    break;
                case NORTH:
                    setRotation(180);
                    break;
            }
        }
        postInvalidate();
    }

    public WindIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
