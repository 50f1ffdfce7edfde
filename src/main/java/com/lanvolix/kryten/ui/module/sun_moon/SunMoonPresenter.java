/*
 * Fills the sun and moon view from the module's data when the presenter activates. onActivate
 * requires both a model and a view and reads one SunMoonData snapshot. It formats the UV window,
 * sunrise and sunset with ValueFormatter and pushes them to the view. It then calls refreshDisplay
 * before setting the UV attribution text, image and link.
 */
package com.lanvolix.kryten.ui.module.sun_moon;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.module.SunMoonModule;
import com.lanvolix.kryten.ui.common.LceModelBasePresenter;
import com.lanvolix.kryten.util.ValueFormatter;

import java.util.Objects;

import org.joda.time.DateTime;

public class SunMoonPresenter extends LceModelBasePresenter<SunMoonView, SunMoonModule> {

    /**
     * Formats both ends with ValueFormatter.formatTime (second argument true) and joins them
     * through the uv_time_format string resource. If either end formats to null, the whole range
     * is null, so a missing start or end never shows as half a range.
     */
    public static String formatTimeRange(DateTime beginTime, DateTime endTime) {
        final String begin = ValueFormatter.formatTime(beginTime, true);
        final String end = ValueFormatter.formatTime(endTime, true);

        if (begin != null && end != null) {
            final App app = App.requireInstance();
            return app.getString(R.string.uv_time_format, begin, end);
        } else {
            return null;
        }
    }

    @Override
    protected void onActivate() {
        // Both getters must return non-null here; activating without a bound model or view fails
        // at once with a NullPointerException.
        final SunMoonModule module = Objects.requireNonNull(getModel());
        final SunMoonView view = Objects.requireNonNull(getView());
        final SunMoonModule.SunMoonData moduleData = module.getData();

        final String uvAttributionAppText = moduleData.getUvAttributionAppText();
        final String uvAttributionImage = moduleData.getUvAttributionImage();
        final String uvAttributionUrl = moduleData.getUvAttributionUrl();
        final String uvMessage = moduleData.getUvMessage();
        final String timeRangeUv = formatTimeRange(moduleData.getUvStartTime(), moduleData.getUvEndTime());
        view.setUvMessage(uvMessage);
        view.setUvExposureTime(timeRangeUv);

        final String sunriseTime = ValueFormatter.formatTime(moduleData.getSunriseTime(), true);
        view.setSunriseTime(sunriseTime);

        final String sunsetTime = ValueFormatter.formatTime(moduleData.getSunsetTime(), true);
        view.setSunsetTime(sunsetTime);

        view.refreshDisplay();
        view.setUvAttributionAppText(uvAttributionAppText);
        // An attribution name that matches no AttributionImage constant reaches the view as null.
        view.setUvAttributionImage(SunMoonView.AttributionImage.fromName(uvAttributionImage));
        view.setUvAttributionUrl(uvAttributionUrl);
    }
}
