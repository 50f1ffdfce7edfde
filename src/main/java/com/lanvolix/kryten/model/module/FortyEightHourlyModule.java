/*
 * Models a module of type FORTY_EIGHT_HOURLY whose payload holds a refresh interval, a title, a
 * list of hourly forecasts and three sponsor fields. HourlyForecast values start from their own
 * newBuilder, which presets daytime and symbol, while the payload starts from
 * FortyEightHourlyModule.newBuilder and is wrapped by buildModule. hasMeasurements and hasHourly
 * tell callers whether an hour has any reading and whether the list has entries.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.ArrayUtils;

import com.lanvolix.kryten.model.WeatherItem;
import com.lanvolix.kryten.model.Wind;
import com.lanvolix.kryten.service.broker.RefreshInterval;

import java.util.List;

import org.joda.time.DateTime;

public class FortyEightHourlyModule extends Module<FortyEightHourlyModule.FortyEightHourlyData> {

    /**
     * createFromParcel defers all reading to Module's Parcel constructor.
     */
    public static final Creator<FortyEightHourlyModule> CREATOR = new Creator<FortyEightHourlyModule>() {

        @Override
        public FortyEightHourlyModule createFromParcel(Parcel in) {
            return new FortyEightHourlyModule(in);
        }

        @Override
        public FortyEightHourlyModule[] newArray(int size) {
            return new FortyEightHourlyModule[size];
        }
    };

    public FortyEightHourlyModule(FortyEightHourlyData data) {
        super(data);
    }

    protected FortyEightHourlyModule(Parcel in) {
        super(in);
    }

    @Override
    protected Class<FortyEightHourlyData> getDataClass() {
        return FortyEightHourlyData.class;
    }

    /**
     * The concrete builder is ModuleForecast.ModuleForecastBuilder, typed as
     * FortyEightHourlyData.Builder.
     */
    public static FortyEightHourlyData.Builder newBuilder() {
        return new ModuleForecast.ModuleForecastBuilder();
    }

    @Override
    public ModuleType getType() {
        return ModuleType.FORTY_EIGHT_HOURLY;
    }

    /**
     * One hourly point; it implements both Parcelable and WeatherItem, and temperature and
     * precipitation are Double so either can be null.
     */
    public static abstract class HourlyForecast implements Parcelable, WeatherItem {

        public static HourlyForecast.Builder newBuilder() {
            // Later setDaytime or setSymbol calls replace these presets; time, temperature,
            // precipitation and wind are left to the caller.
            return new ForecastSegment.ForecastSegmentBuilder()
                    .setDaytime(false) //Nb. default when building, is 'false'
                    .setSymbol(0); //Nb. default when building, is '0'
        }

        /**
         * SymbolType declares no members, so it marks the int as a symbol code without limiting
         * its values.
         */
        public abstract @SymbolType
        int getSymbol();

        public abstract DateTime getTime();

        public abstract boolean isDaytime();

        public abstract Double getTemperature();

        public abstract Double getPrecipitation();

        public abstract Wind getWind();

        // -------------------------------------------------------------------------------------------------------------

        public static abstract class Builder {
            public abstract Builder setSymbol(@SymbolType int symbol);

            public abstract Builder setTime(DateTime time);

            public abstract Builder setDaytime(boolean daytime);

            public abstract Builder setTemperature(Double temperature);

            public abstract Builder setPrecipitation(Double precipitation);

            public abstract Builder setWind(Wind wind);

            public abstract HourlyForecast build();
        }

        /**
         * Temperature counts whenever it is present, even 0.0 or below. Precipitation counts whenever
         * it is present, even 0.0. Wind counts only if it has a speed. For example, -2.0 degrees
         * alone gives true, as does 0.0 precipitation alone.
         */
        public boolean hasMeasurements() {
            // The chain stops at the first present value, so the wind is looked at only when both
            // temperature and precipitation are null.
            return getTemperature() != null ||
                    getPrecipitation() != null ||
                    (getWind() != null && getWind().hasSpeed());
        }

        public @interface SymbolType {

        }
    }

    /**
     * getSponsorEnabled returns a Boolean, so it can be null as well as true or false.
     */
    public static abstract class FortyEightHourlyData implements Parcelable, WeatherItem {

        public abstract RefreshInterval getDataInterval();

        public abstract String getTitle();

        public abstract List<HourlyForecast> getHours();

        public abstract String getSponsorDestinationUrl();

        public abstract Boolean getSponsorEnabled();

        public abstract String getSponsorImageUrl();

        // Helper
        public boolean hasHourly() {
            // True when getHours() has entries, as judged by ArrayUtils.isNotEmpty.
            return ArrayUtils.isNotEmpty(getHours());
        }

        // -------------------------------------------------------------------------------------------------------------

        public static abstract class Builder implements ModuleMarker<FortyEightHourlyModule> {
            public abstract Builder setDataInterval(RefreshInterval dataInterval);

            public abstract Builder setTitle(String title);

            public abstract Builder setHours(List<HourlyForecast> hours);

            public abstract Builder setSponsorDestinationUrl(String sponsorDestinationUrl);

            public abstract Builder setSponsorEnabled(Boolean sponsorEnabled);

            public abstract Builder setSponsorImageUrl(String sponsorImageUrl);

            public abstract FortyEightHourlyData build();

            /**
             * Calls build() and wraps its result, so no module exists if build() throws.
             */
            public FortyEightHourlyModule buildModule() {
                return new FortyEightHourlyModule(build());
            }
        }
    }
}
