/*
 * Module for today's conditions, typed on ZaldaDorData. Its data holds a title and subtitle,
 * additional forecasts, a hazard, four icons, sunrise and sunset, and astro details. builder()
 * hands out a concrete data builder with additional forecasts preset to an empty list, and build()
 * wraps the built data in a new ZaldaDor. The parcel path goes from CREATOR to the Parcel
 * constructor and on to the Module base.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvolix.kryten.model.ForecastAdditional;
import com.lanvolix.kryten.model.HazardInfo;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class ZaldaDor extends Module<ZaldaDor.ZaldaDorData> {

    public static final Parcelable.Creator<ZaldaDor> CREATOR = new Parcelable.Creator<ZaldaDor>() {
        @Override
        public ZaldaDor createFromParcel(Parcel source) {
            return new ZaldaDor(source);
        }

        @Override
        public ZaldaDor[] newArray(int size) {
            return new ZaldaDor[size];
        }
    };

    public ZaldaDor(ZaldaDorData data) {
        super(data);
    }

    /**
     * Presets additional forecasts to an empty list, so a caller who never sets them still gets a
     * non-null list.
     */
    public static ZaldaDorData.ZaldaDorBuilder builder() {
        return new TodayConditionsDataValue.TodayConditionsDataValueBuilder().setAdditionalForecasts(Collections.emptyList());
    }

    /**
     * Delegates all unparcelling to the Module base constructor.
     */
    protected ZaldaDor(Parcel in) {
        super(in);
    }

    /**
     * Tells the Module base that this module's data type is ZaldaDorData.
     */
    @Override
    protected Class<ZaldaDorData> getDataClass() {
        return ZaldaDorData.class;
    }

    /**
     * Every ZaldaDor reports TODAY_CONDITIONS, whatever its data.
     */
    @Override
    public ModuleType getType() {
        return ModuleType.TODAY_CONDITIONS;
    }

    public static abstract class ForecastInfoBase implements Parcelable, com.lanvolix.kryten.model.WeatherItem {
        public abstract Integer getTemperature();

        public abstract com.lanvolix.kryten.model.WeatherIcon getForecastIcon();

        public abstract static class ForecastInfoBaseBuilder {

        }
    }

    public static abstract class ZaldaDorData implements Parcelable, com.lanvolix.kryten.model.WeatherItem {

        public abstract String getTitle();

        public abstract com.lanvolix.kryten.model.ForecastEntry getAstro();

        public abstract String getSubtitle();

        public abstract List<ForecastAdditional> getAdditionalForecasts();

        public abstract HazardInfo getHazard();

        public abstract com.lanvolix.kryten.model.WeatherIcon getIconEvening();

        public abstract com.lanvolix.kryten.model.WeatherIcon getIconDay();

        public abstract com.lanvolix.kryten.model.WeatherIcon getIconAfternoon();

        public abstract com.lanvolix.kryten.model.WeatherIcon getIconMorning();

        public abstract DateTime getSunrise();

        public abstract DateTime getSunset();

        /**
         * Checks only the morning, afternoon and evening icons. A data object that has only a day
         * icon returns false.
         */
        public boolean hasAnyIcon() {
            return getIconAfternoon() != null || getIconMorning() != null || getIconEvening() != null;
        }

        public static abstract class ZaldaDorBuilder implements ModuleMarker<ZaldaDor> {
            public abstract ZaldaDorBuilder setTitle(String s);

            public abstract ZaldaDorBuilder setSubtitle(String subtitle);

            public abstract ZaldaDorBuilder setAdditionalForecasts(List<ForecastAdditional> forecastAdditional);

            public abstract ZaldaDorBuilder setHazard(HazardInfo hazardInfo);

            public abstract ZaldaDorBuilder setIconEvening(com.lanvolix.kryten.model.WeatherIcon icon);

            public abstract ZaldaDorBuilder setIconDay(com.lanvolix.kryten.model.WeatherIcon icon);

            public abstract ZaldaDorBuilder setIconAfternoon(com.lanvolix.kryten.model.WeatherIcon icon);

            public abstract ZaldaDorBuilder setIconMorning(com.lanvolix.kryten.model.WeatherIcon icon);

            public abstract ZaldaDorBuilder setSunrise(DateTime sunrise);

            public abstract ZaldaDorBuilder setSunset(DateTime sunset);

            public abstract ZaldaDorBuilder setAstro(com.lanvolix.kryten.model.ForecastEntry astro);

            public abstract ZaldaDorData buildData();

            /**
             * Each call runs buildData() again and wraps its result in a new ZaldaDor.
             */
            public ZaldaDor build() {
                return new ZaldaDor(buildData());
            }
        }
    }


}
