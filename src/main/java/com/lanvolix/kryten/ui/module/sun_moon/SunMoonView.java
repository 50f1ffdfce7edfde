/*
 * Defines what the sun and moon presenter may set on its view: the UV message and exposure range,
 * sunrise and sunset text, and the UV attribution text, image and link, plus a refreshDisplay
 * call. AttributionImage maps attribution names to drawable and dimension resources.
 */
package com.lanvolix.kryten.ui.module.sun_moon;

import mvp.MvpView;

import com.lanvolix.kryten.R;

public interface SunMoonView extends MvpView<SunMoonPresenter> {
    void setUvMessage(String message);
    void setUvExposureTime(String start);
    void setSunriseTime(String sunrise);
    void setSunsetTime(String sunset);
    void refreshDisplay();
    void setUvAttributionAppText(String text);
    void setUvAttributionImage(AttributionImage image);
    void setUvAttributionUrl(String url);

    enum AttributionImage {
        NIWA(R.drawable.ic_niwa, R.dimen.attribution_niwa_image_width, R.dimen.attribution_image_height);

        /**
         * Each constant bundles a drawable resource with width and height dimension resources so
         * the view can size the attribution image.
         */
        public final Integer iconResId;
        public final Integer widthResId;
        public final Integer heightResId;

        AttributionImage(Integer iconResId, Integer widthResId, Integer heightResId) {
            this.iconResId = iconResId;
            this.widthResId = widthResId;
            this.heightResId = heightResId;
        }

        /**
         * Matches the name against constant names ignoring case, so "niwa" and "NIWA" both give
         * NIWA; a null or unknown name returns null.
         */
        static AttributionImage fromName(String name) {
            if (name != null) {
                final AttributionImage[] values = AttributionImage.values();
                for (AttributionImage value : values) {
                    if (name.equalsIgnoreCase(value.name())) {
                        return value;
                    }
                }
            }
            return null;
        }
    }
}
