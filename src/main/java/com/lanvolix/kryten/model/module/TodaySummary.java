/*
 * Wraps one TodaySummaryItem in a Module of type TODAY_SUMMARY and supplies what a screen needs to
 * render it. The Detail enum maps JSON names to rows whose icon, label and value text come from
 * matching ObservationType entries and the item's observation list. TodaySummaryItem exposes the
 * time, low and high temperatures, availability and observations, and formats the temperatures
 * with a fallback string. Its Builder's build wraps the built item in a new TodaySummary, and
 * parcelling is left to Module through the Parcel constructor that CREATOR calls.
 */
package com.lanvolix.kryten.model.module;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.Observation;
import com.lanvolix.kryten.model.Observation.ObservationType;
import com.lanvolix.kryten.util.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class TodaySummary extends Module<TodaySummary.TodaySummaryItem> {


    public TodaySummary(TodaySummaryItem item) {
        super(item);
    }

    /**
     * Used by CREATOR; reading the parcel is left to Module's constructor.
     */
    protected TodaySummary(Parcel in) {
        super(in);
    }

    @Override
    protected Class<TodaySummaryItem> getDataClass() {
        return TodaySummaryItem.class;
    }

    @Override
    public ModuleType getType() {
        return ModuleType.TODAY_SUMMARY;
    }

    /**
     * Presets an empty ArrayList of observations, then hands back a DailyData builder for the
     * remaining values.
     */
    public static TodaySummaryItem.Builder defaultBuilder() {
        return new DailyData.DailyDataBuilder()
                .setObservations(new ArrayList<Observation>());
    }

    /**
     * Jackson maps the JsonProperty names, such as "wind_speed_direction", onto these constants.
     */
    public enum Detail {
        @JsonProperty("feels")
        FeelsLike,
        @JsonProperty("humidity")
        Humidity,
        @JsonProperty("clothing")
        LayersOfClothing,
        @JsonProperty("rainfall")
        Rainfall,
        @JsonProperty("wind_speed_direction")
        WindSpeedWithDirection,
        @JsonProperty("fire_danger")
        FireDanger;

        /**
         * Each constant reuses the icon of the ObservationType with the same name, except
         * WindSpeedWithDirection, which takes the WindSpeed icon. The default case throws only for
         * a constant that has no case here.
         */
        public int getIconRes() {
            switch (this) {
                case FeelsLike:
                    return ObservationType.FeelsLike.iconRes;
                case Humidity:
                    return ObservationType.Humidity.iconRes;
                case FireDanger:
                    return ObservationType.FireDanger.iconRes;
                case LayersOfClothing:
                    return ObservationType.LayersOfClothing.iconRes;
                case Rainfall:
                    return ObservationType.Rainfall.iconRes;
                case WindSpeedWithDirection:
                    return ObservationType.WindSpeed.iconRes;
                default:
                    throw new IllegalStateException("Not implemented " + this);
            }
        }

        public int getLabelRes() {
            switch (this) {
                case FeelsLike:
                    return ObservationType.FeelsLike.labelRes;
                case Humidity:
                    return ObservationType.Humidity.labelRes;
                case FireDanger:
                    return ObservationType.FireDanger.labelRes;
                case LayersOfClothing:
                    return ObservationType.LayersOfClothing.labelRes;
                case Rainfall:
                    return ObservationType.Rainfall.labelRes;
                case WindSpeedWithDirection:
                    // The combined wind row has its own label string instead of an ObservationType
                    // label.
                    return R.string.wind_speed_with_direction;
                default:
                    throw new IllegalStateException("Not implemented " + this);
            }
        }

        /**
         * Most cases look up the observation of the matching type in the list and return its
         * display text. Fire danger and wind are handled differently.
         */
        public String formatValue(List<Observation> observations) {
            //noinspection ConstantConditions
            switch (this) {
                case FeelsLike:
                    return Observation.findByType(observations, ObservationType.FeelsLike).getDisplayText();
                case Humidity:
                    return Observation.findByType(observations, ObservationType.Humidity).getDisplayText();
                case FireDanger:
                    // Fire danger's value is treated as a Pair whose first element is the text
                    // shown; a null value yields null.
                    Pair fireDanger = (Pair) Observation.findByType(observations,
                            ObservationType.FireDanger).getValue();
                    return fireDanger != null ? (String) fireDanger.first : null;
                case LayersOfClothing:
                    return Observation.findByType(observations, ObservationType.LayersOfClothing).getDisplayText();
                case Rainfall:
                    return Observation.findByType(observations, ObservationType.Rainfall).getDisplayText();
                case WindSpeedWithDirection:
                    // Direction and speed are passed to formatWind together, so one row shows
                    // both.
                    return ValueFormatter.formatWind(null,
                            Observation.findByType(observations, ObservationType.WindDirection),
                            Observation.findByType(observations, ObservationType.WindSpeed));
                default:
                    throw new IllegalStateException("Not implemented " + this);
            }
        }

        /**
         * Only the clothing row has an accessibility string. The others return 0, which Android
         * never assigns as a resource ID, so callers can test for it.
         */
        public int getAccessibilityRes() {
            switch (this) {
                case LayersOfClothing:
                    return R.string.acc_today_clothing;
                default:
                    return 0;
            }
        }
    }

    public abstract static class TodaySummaryItem implements Parcelable {

        public abstract static class Builder implements ModuleMarker<TodaySummary> {
            public abstract TodaySummaryItem buildItem();

            /**
             * Each call builds a fresh item and wraps it in a new TodaySummary.
             */
            public TodaySummary build() {
                return new TodaySummary(buildItem());
            }

            public abstract Builder setTime(DateTime value);

            public abstract Builder setLow(Integer value);

            public abstract Builder setHigh(Integer value);

            public abstract Builder setAvailable(boolean value);

            public abstract Builder setObservations(List<Observation> value);
        }

        public abstract DateTime getTime();

        public abstract Integer getLow();

        /**
         * Falls back to the R.string.na text whenever formatWholeTemperature returns null;
         * formatHigh does the same for the high.
         */
        public String formatLow(Resources resources) {
            String formatted = ValueFormatter.formatWholeTemperature(getLow());
            return formatted != null ? formatted : resources.getString(R.string.na);
        }

        public abstract Integer getHigh();

        public String formatHigh(Resources resources) {
            String formatted = ValueFormatter.formatWholeTemperature(getHigh());
            return formatted != null ? formatted : resources.getString(R.string.na);
        }

        public abstract boolean isAvailable();

        /**
         * Finds the temperature observation by type in getObservations; getWindDescription does
         * the same for the wind description.
         */
        public Observation<Double> getTemperature() {
            return Observation.findByType(getObservations(), ObservationType.Temp);
        }

        public abstract List<Observation> getObservations();

        public Observation<String> getWindDescription() {
            return Observation.findByType(getObservations(), ObservationType.WindDescription);
        }
    }

    public static final Parcelable.Creator<TodaySummary> CREATOR = new Parcelable.Creator<TodaySummary>() {
        @Override
        public TodaySummary createFromParcel(Parcel in) {
            return new TodaySummary(in);
        }

        @Override
        public TodaySummary[] newArray(int size) {
            return new TodaySummary[size];
        }
    };
}
