/*
 * Holds today's conditions as eleven final values behind the ZaldaDorData accessors, with equals,
 * hashCode and toString computed from those values. The nested builder collects values through
 * chained setters. Its buildData() checks the one required list and then creates a
 * TodayConditionsDataParcel, the Parcelable subclass, so every built instance can be written to a
 * Parcel.
 */
package com.lanvolix.kryten.model.module;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvolix.kryten.model.ForecastAdditional;
import com.lanvolix.kryten.model.ForecastEntry;
import com.lanvolix.kryten.model.HazardInfo;
import com.lanvolix.kryten.model.WeatherIcon;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Immutable value implementation of {@link ZaldaDor.ZaldaDorData}, with its builder.
 */
abstract class TodayConditionsDataValue extends ZaldaDor.ZaldaDorData {

    private final String title;
    private final String subtitle;
    private final DateTime sunrise;
    private final DateTime sunset;
    /**
     * The four icon fields have no nullness annotation, and each may be null.
     */
    private final WeatherIcon iconDay;
    private final WeatherIcon iconAfternoon;
    private final WeatherIcon iconMorning;
    private final WeatherIcon iconEvening;
    /**
     * The caller's list reference is stored, not copied, so changes made through that reference
     * show up in the getter, equals and hashCode.
     */
    private final List<ForecastAdditional> additionalForecasts;
    /**
     * hazard and astro are optional. A null in either adds 0 to the hash and equals only another
     * null.
     */
    private final HazardInfo hazard;
    private final ForecastEntry astro;

    /**
     * Package-private and reached through subclass constructors such as
     * TodayConditionsDataParcel's. additionalForecasts is the only argument that is checked.
     */
    TodayConditionsDataValue(@NonNull String title,
                       @NonNull String subtitle,
                       @NonNull DateTime sunrise,
                       @Nullable DateTime sunset,
                       WeatherIcon iconDay, WeatherIcon iconAfternoon,
                       WeatherIcon iconMorning, WeatherIcon iconEvening,
                       @NonNull List<ForecastAdditional> additionalForecasts,
                       @Nullable HazardInfo hazard,
                       @Nullable ForecastEntry astro) {
        this.title = title;
        this.subtitle = subtitle;
        this.sunrise = sunrise;
        this.sunset = sunset;
        this.iconDay = iconDay;
        this.iconAfternoon = iconAfternoon;
        this.iconMorning = iconMorning;
        this.iconEvening = iconEvening;
        // Rejecting null here lets equals() and hashCode() use additionalForecasts without a null guard.
        if (additionalForecasts == null) {
            throw new NullPointerException("Null additionalForecasts");
        }
        this.additionalForecasts = additionalForecasts;
        this.hazard = hazard;
        this.astro = astro;
    }

    @NonNull
    @Override
    public List<ForecastAdditional> getAdditionalForecasts() {
        // Never null, because the constructor throws before a null list can be stored.
        return additionalForecasts;
    }

    @Override
    public WeatherIcon getIconMorning() {
        return iconMorning;
    }

    @NonNull
    @Override
    public DateTime getSunrise() {
        return sunrise;
    }

    @Nullable
    @Override
    public DateTime getSunset() {
        // May be null, and the builder leaves it null unless setSunset is called.
        return sunset;
    }

    @Nullable
    @Override
    public WeatherIcon getIconDay() {
        return iconDay;
    }

    @Override
    public WeatherIcon getIconEvening() {
        return iconEvening;
    }

    @NonNull
    @Override
    public String getTitle() {
        return title;
    }

    @NonNull
    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Nullable
    @Override
    public HazardInfo getHazard() {
        return hazard;
    }

    @Nullable
    @Override
    public ForecastEntry getAstro() {
        return astro;
    }

    @Override
    public WeatherIcon getIconAfternoon() {
        return iconAfternoon;
    }

    /**
     * Any ZaldaDorData is accepted and its values are read through accessors. An instance of
     * another subclass holding the same eleven values therefore compares equal.
     */
    @Override
    public boolean equals(Object o) {
        // A shortcut for the same instance, which skips the eleven field comparisons.
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) falls through to return false.
        if (o instanceof ZaldaDor.ZaldaDorData) {
            ZaldaDor.ZaldaDorData that = (ZaldaDor.ZaldaDorData) o;
            // Every field except additionalForecasts is compared null-safely. If a field is added, update
            // equals(), hashCode() and toString() together.
            return ((this.title == null) ? (that.getTitle() == null) : this.title.equals(that.getTitle()))
                    && ((this.subtitle == null) ? (that.getSubtitle() == null) : this.subtitle.equals(that.getSubtitle()))
                    && ((this.sunrise == null) ? (that.getSunrise() == null) : this.sunrise.equals(that.getSunrise()))
                    && ((this.sunset == null) ? (that.getSunset() == null) : this.sunset.equals(that.getSunset()))
                    && ((this.iconDay == null) ? (that.getIconDay() == null) : this.iconDay.equals(that.getIconDay()))
                    && ((this.iconAfternoon == null) ? (that.getIconAfternoon() == null) : this.iconAfternoon.equals(that.getIconAfternoon()))
                    && ((this.iconMorning == null) ? (that.getIconMorning() == null) : this.iconMorning.equals(that.getIconMorning()))
                    && ((this.iconEvening == null) ? (that.getIconEvening() == null) : this.iconEvening.equals(that.getIconEvening()))
                    && this.additionalForecasts.equals(that.getAdditionalForecasts())
                    && ((this.hazard == null) ? (that.getHazard() == null) : this.hazard.equals(that.getHazard()))
                    && (this.astro == null ? that.getAstro() == null : this.astro.equals(that.getAstro()));
        }
        // Reached for null and for any object that is not a ZaldaDorData.
        return false;
    }

    /**
     * Starting from 1, each field multiplies the running value by 1000003 and then XORs in the
     * field's hash; a null field contributes 0. Overflow wraps silently. For example, with
     * title and subtitle both null, h$ is 1000003 after the first field and
     * wraps to -721379959 after the second multiply. Fields must go in the same set as equals() so
     * that equal objects hash alike.
     */
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (title == null) ? 0 : this.title.hashCode();
        h$ *= 1000003;
        h$ ^= (subtitle == null) ? 0 : this.subtitle.hashCode();
        h$ *= 1000003;
        h$ ^= (sunrise == null) ? 0 : this.sunrise.hashCode();
        h$ *= 1000003;
        h$ ^= (sunset == null) ? 0 : this.sunset.hashCode();
        h$ *= 1000003;
        h$ ^= (iconDay == null) ? 0 : this.iconDay.hashCode();
        h$ *= 1000003;
        h$ ^= (iconAfternoon == null) ? 0 : this.iconAfternoon.hashCode();
        h$ *= 1000003;
        h$ ^= (iconMorning == null) ? 0 : this.iconMorning.hashCode();
        h$ *= 1000003;
        h$ ^= (iconEvening == null) ? 0 : this.iconEvening.hashCode();
        h$ *= 1000003;
        // additionalForecasts needs no null check because both the constructor and the builder reject null.
        h$ ^= this.additionalForecasts.hashCode();
        // hazard and astro are folded last, in the same order as in equals, so the result depends
        // on field order as well as on the values.
        h$ *= 1000003;
        h$ ^= (this.hazard == null) ? 0 : this.hazard.hashCode();
        h$ *= 1000003;
        h$ ^= (this.astro == null) ? 0 : this.astro.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        // Null fields print as the text null through string concatenation, and the list prints
        // through its own toString.
        return "Data{"
                + "title=" + title
                + ", subtitle=" + subtitle
                + ", sunrise=" + sunrise
                + ", sunset=" + sunset
                + ", iconDay=" + iconDay
                + ", iconNight=" + iconAfternoon
                + ", iconMorning=" + iconMorning
                + ", iconEvening=" + iconEvening
                + ", additionalForecasts=" + additionalForecasts
                + ", hazard=" + hazard
                + ", astro=" + astro
                + "}";
    }

    /**
     * Every builder field starts as null. additionalForecasts is the only property build() requires. Each
     * setter returns this so calls can be chained.
     */
    static class TodayConditionsDataValueBuilder extends ZaldaDor.ZaldaDorData.ZaldaDorBuilder {

        /**
         * Mirrors the value's fields one for one. buildData() copies the current contents into a
         * new object.
         */
        private String title;
        private String subtitle;
        private DateTime sunrise;
        private DateTime sunset;
        private WeatherIcon iconDay;
        private WeatherIcon iconAfternoon;
        private WeatherIcon iconMorning;
        private WeatherIcon iconEvening;
        /**
         * The one builder field that buildData() checks before creating the object.
         */
        private List<ForecastAdditional> additionalForecasts;
        private HazardInfo hazard;
        private ForecastEntry astro;

        /**
         * Each call creates a new object from the fields as they are at that moment, so one
         * builder can produce several objects. Calling a setter afterwards does not change objects
         * already built, though changes to a shared list still show up in them.
         */
        @Override
        public ZaldaDor.ZaldaDorData buildData() {
            // buildData() fails with IllegalStateException when additionalForecasts was never set. A null
            // passed to setAdditionalForecasts() already fails earlier with NullPointerException.
            if (this.additionalForecasts == null) {
                throw new IllegalStateException("Missing required properties:" + " additionalForecasts");
            }
            // The arguments follow the constructor's order: title, subtitle, sunrise, sunset, then
            // the icons for day, afternoon, morning and evening, then the list, hazard and astro.
            // Swapping two arguments of the same type would compile and put values in the wrong
            // fields.
            return new TodayConditionsDataParcel(this.title,
                    this.subtitle, this.sunrise, this.sunset,
                    this.iconDay, this.iconAfternoon, this.iconMorning, this.iconEvening,
                    this.additionalForecasts,
                    this.hazard, this.astro);
        }

        @Override
        public ZaldaDor.ZaldaDorData.ZaldaDorBuilder setAdditionalForecasts(@NonNull List<ForecastAdditional> value) {
            // Rejecting null here makes the failure happen at the call that passed it, instead of
            // later in buildData().
            if (value == null) {
                throw new NullPointerException("Null additionalForecasts");
            }
            this.additionalForecasts = value;
            return this;
        }

        @Override
        public ZaldaDor.ZaldaDorData.ZaldaDorBuilder setIconMorning(WeatherIcon value) {
            this.iconMorning = value;
            return this;
        }

        @Override
        public ZaldaDor.ZaldaDorData.ZaldaDorBuilder setSunrise(@NonNull DateTime sunrise) {
            this.sunrise = sunrise;
            return this;
        }

        @Override
        public ZaldaDor.ZaldaDorData.ZaldaDorBuilder setSunset(@Nullable DateTime sunset) {
            this.sunset = sunset;
            return this;
        }

        @Override
        public ZaldaDor.ZaldaDorData.ZaldaDorBuilder setIconDay(WeatherIcon icon) {
            iconDay = icon;
            return this;
        }

        @Override
        public ZaldaDor.ZaldaDorData.ZaldaDorBuilder setIconEvening(WeatherIcon icon) {
            iconEvening = icon;
            return this;
        }

        /**
         * As with setSunrise, a null title is accepted and passed on unchanged.
         */
        @Override
        public ZaldaDor.ZaldaDorData.ZaldaDorBuilder setTitle(@NonNull String title) {
            this.title = title;
            return this;
        }

        @Override
        public ZaldaDor.ZaldaDorData.ZaldaDorBuilder setSubtitle(@NonNull String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        @Override
        public ZaldaDor.ZaldaDorData.ZaldaDorBuilder setHazard(@Nullable HazardInfo hazard) {
            this.hazard = hazard;
            return this;
        }

        @Override
        public ZaldaDor.ZaldaDorData.ZaldaDorBuilder setAstro(@Nullable ForecastEntry astro) {
            this.astro = astro;
            return this;
        }

        @Override
        public ZaldaDor.ZaldaDorData.ZaldaDorBuilder setIconAfternoon(WeatherIcon icon) {
            iconAfternoon = icon;
            return this;
        }

    }
}
