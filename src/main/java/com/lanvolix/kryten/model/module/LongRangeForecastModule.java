/*
 * Models a long-range forecast module whose payload, LongRangeForecastData, holds a list of
 * LongRangeForecastDetail entries and two advertisement modules. newBuilder returns
 * ForecastDataValue.Builder, which requires the forecasts list and makes build() fail without it,
 * and buildModule wraps the built data in a module. Each detail is built separately through
 * LongRangeForecastDetail.newBuilder, which starts with an empty additional list.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvolix.kryten.model.ForecastAdditional;
import com.lanvolix.kryten.model.ForecastEntry;
import com.lanvolix.kryten.model.HazardInfo;
import com.lanvolix.kryten.model.WeatherIcon;
import com.lanvolix.kryten.model.WeatherItem;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class LongRangeForecastModule extends Module<LongRangeForecastModule.LongRangeForecastData> {

    /**
     * createFromParcel leaves all reading to Module's Parcel constructor.
     */
    public static final Creator<LongRangeForecastModule> CREATOR = new Creator<LongRangeForecastModule>() {

        @Override
        public LongRangeForecastModule createFromParcel(Parcel in) {
            return new LongRangeForecastModule(in);
        }

        @Override
        public LongRangeForecastModule[] newArray(int size) {
            return new LongRangeForecastModule[size];
        }
    };

    public LongRangeForecastModule(LongRangeForecastModule.LongRangeForecastData data) {
        super(data);
    }

    protected LongRangeForecastModule(Parcel in) {
        super(in);
    }

    /**
     * ForecastDataValue.Builder rejects a null forecasts list at setForecasts, and again in
     * build() if it was never set.
     */
    public static LongRangeForecastModule.LongRangeForecastData.Builder newBuilder() {
        return new ForecastDataValue.Builder();
    }

    @Override
    public ModuleType getType() {
        return ModuleType.LONG_RANGE_FORECAST;
    }

    /**
     * Hands Module the payload class at run time, since Module's type argument is erased.
     */
    @Override
    protected Class<LongRangeForecastData> getDataClass() {
        return LongRangeForecastData.class;
    }

    /**
     * Payload with a required forecasts list; firstMrec and secondMrec are modules nested inside
     * the payload and may be null.
     */
    public static abstract class LongRangeForecastData implements Parcelable, WeatherItem {

        public abstract List<LongRangeForecastDetail> getForecasts();

        public abstract AdvertisementModule getFirstMrec();

        public abstract AdvertisementModule getSecondMrec();

        // -------------------------------------------------------------------------------------------------------------

        public static abstract class Builder implements ModuleMarker<LongRangeForecastModule> {

            public abstract LongRangeForecastData.Builder setForecasts(List<LongRangeForecastDetail> forecasts);

            public abstract LongRangeForecastData.Builder setFirstMrec(AdvertisementModule firstMrec);

            public abstract LongRangeForecastData.Builder setSecondMrec(AdvertisementModule secondMrec);

            public abstract LongRangeForecastData build();

            /**
             * Builds and wraps in one step; with newBuilder's builder, a missing forecasts list
             * throws IllegalStateException here before any module exists.
             */
            public LongRangeForecastModule buildModule() {
                return new LongRangeForecastModule(build());
            }
        }
    }

    /**
     * One forecast entry with a start time, an issue time, a summary, a source, max and min
     * temperatures, a hazard, a heat alert, extra entries and five icons for parts of the day.
     */
    public static abstract class LongRangeForecastDetail implements Parcelable {
        public static LongRangeForecastDetail.Builder newBuilder() {
            // Presetting additional to Collections.emptyList gives an empty list rather than null
            // when the caller never sets it; that list cannot be modified, so a caller that needs
            // entries must pass its own list.
            return new DailyForecast.DailyForecastBuilder()
                    .setAdditional(Collections.<ForecastAdditional>emptyList());
        }

        public abstract List<ForecastAdditional> getAdditional();

        public abstract WeatherIcon getAfternoonIcon();

        public abstract DateTime getStart();

        public abstract WeatherIcon getDayIcon();

        public abstract WeatherIcon getEveningIcon();

        public abstract String getSummary();

        public abstract HazardInfo getHazard();

        public abstract ForecastEntry getHeatAlert();

        public abstract DateTime getIssuedAt();

        /**
         * Max and min temperature are Integer, so either one can be null when there is no value.
         */
        public abstract Integer getMaxTemp();

        public abstract Integer getMinTemp();

        public abstract WeatherIcon getMorningIcon();

        public abstract WeatherIcon getOvernightIcon();

        public abstract String getSource();

        // -------------------------------------------------------------------------------------------------------------

        public static abstract class Builder {
            /**
             * Replaces the empty preset list from newBuilder.
             */
            public abstract Builder setAdditional(List<ForecastAdditional> value);

            public abstract Builder setAfternoonIcon(WeatherIcon value);

            public abstract Builder setStart(DateTime value);

            public abstract Builder setDayIcon(WeatherIcon value);

            public abstract Builder setEveningIcon(WeatherIcon value);

            public abstract Builder setSummary(String summary);

            public abstract Builder setHazard(HazardInfo hazard);

            public abstract Builder setHeatAlert(ForecastEntry value);

            public abstract Builder setIssuedAt(DateTime value);

            public abstract Builder setMaxTemp(Integer value);

            public abstract Builder setMinTemp(Integer value);

            public abstract Builder setMorningIcon(WeatherIcon value);

            public abstract Builder setOvernightIcon(WeatherIcon value);

            public abstract Builder setSource(String value);

            public abstract LongRangeForecastDetail build();
        }
    }
}
