/*
 * Holds one set of sun, moon and UV values as an immutable value object, and supplies the builder
 * that SunMoonModule.builder() hands out. The builder collects each value through chained setters,
 * and buildData passes all thirteen values to ForecastDay in field order. Equality and hashing
 * cover every field with null-safe comparisons, so two instances built from equal values behave
 * the same as map keys or inside list comparisons. Nothing is copied or validated along the way:
 * lists and strings are kept by reference exactly as the setters received them.
 */
package com.lanvolix.kryten.model.module;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

import com.lanvolix.kryten.model.MoonPhase;

/**
 * Value holder for the thirteen SunMoonData properties. Every field is final and set once in the
 * constructor, so an instance never changes after construction, apart from changes made through
 * the moonPhases list it shares with the caller.
 */
abstract class SunMoonDataValue extends SunMoonModule.SunMoonData {
    private final DateTime sunriseTime;
    private final DateTime sunsetTime;
    private final DateTime firstLightTime;
    private final DateTime lastLightTime;
    private final DateTime uvStartTime;
    private final DateTime uvEndTime;
    private final String uvMessage;
    private final DateTime moonriseTime;
    private final DateTime moonsetTime;
    /**
     * Kept as the same List object the caller passed, not a copy, so later edits to that list show
     * through getMoonPhases, equals and hashCode.
     */
    private final List<MoonPhase> moonPhases;
    private final String uvAttributionAppText;
    private final String uvAttributionImage;
    private final String uvAttributionUrl;

    /**
     * Stores each argument as given with no null checks, so any field may hold null; equals,
     * hashCode and toString are written to cope with null in every field.
     */
    SunMoonDataValue(   DateTime sunriseTime,
                        DateTime sunsetTime,
                        DateTime firstLightTime,
                        DateTime lastLightTime,
                        DateTime uvStartTime,
                        DateTime uvEndTime,
                        String uvMessage,
                        DateTime moonriseTime,
                        DateTime moonsetTime,
                        List<MoonPhase> moonPhases,
                        String uvAttributionAppText,
                        String uvAttributionImage,
                        String uvAttributionUrl) {
        this.sunriseTime = sunriseTime;
        this.sunsetTime = sunsetTime;
        this.firstLightTime = firstLightTime;
        this.lastLightTime = lastLightTime;
        this.uvStartTime = uvStartTime;
        this.uvEndTime = uvEndTime;
        this.uvMessage = uvMessage;
        this.moonriseTime = moonriseTime;
        this.moonsetTime = moonsetTime;
        this.moonPhases = moonPhases;
        this.uvAttributionAppText = uvAttributionAppText;
        this.uvAttributionImage = uvAttributionImage;
        this.uvAttributionUrl = uvAttributionUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any SunMoonData, not only this class, and reads the other side through its
        // getters, so an instance of a different implementation with the same thirteen values
        // compares equal.
        if (o instanceof SunMoonModule.SunMoonData) {
            SunMoonModule.SunMoonData that = (SunMoonModule.SunMoonData) o;
            // Each field is compared null-safely: two nulls match, a null against a value does
            // not, and otherwise the field's own equals decides, so moonPhases must hold equal
            // elements in the same order.
            return (this.sunriseTime == null ? that.getSunriseTime() == null : this.sunriseTime.equals(that.getSunriseTime()))
                    && (this.sunsetTime == null ? that.getSunsetTime() == null : this.sunsetTime.equals(that.getSunsetTime()))
                    && (this.firstLightTime == null ? that.getFirstLightTime() == null : this.firstLightTime.equals(that.getFirstLightTime()))
                    && (this.lastLightTime == null ? that.getLastLightTime() == null : this.lastLightTime.equals(that.getLastLightTime()))
                    && (this.uvStartTime == null ? that.getUvStartTime() == null : this.uvStartTime.equals(that.getUvStartTime()))
                    && (this.uvEndTime == null ? that.getUvEndTime() == null : this.uvEndTime.equals(that.getUvEndTime()))
                    && (this.uvMessage == null ? that.getUvMessage() == null : this.uvMessage.equals(that.getUvMessage()))
                    && (this.moonriseTime == null ? that.getMoonriseTime() == null : this.moonriseTime.equals(that.getMoonriseTime()))
                    && (this.moonsetTime == null ? that.getMoonsetTime() == null : this.moonsetTime.equals(that.getMoonsetTime()))
                    && (this.moonPhases == null ? that.getMoonPhases() == null : this.moonPhases.equals(that.getMoonPhases()))
                    && (this.uvAttributionAppText == null ? that.getUvAttributionAppText() == null : this.uvAttributionAppText.equals(that.getUvAttributionAppText()))
                    && (this.uvAttributionImage == null ? that.getUvAttributionImage() == null : this.uvAttributionImage.equals(that.getUvAttributionImage()))
                    && (this.uvAttributionUrl == null ? that.getUvAttributionUrl() == null : this.uvAttributionUrl.equals(that.getUvAttributionUrl()));
        }
        // Anything that is not a SunMoonData, including null, is unequal.
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order as equals by multiplying the running value by
        // 1000003 and XOR-ing in each field's hash, with null contributing 0. After the first step
        // h is 1 * 1000003 = 1000003 before sunriseTime's hash is mixed in; later multiplications
        // overflow and wrap in int arithmetic, which does not matter for hashing. Adding or
        // removing a field here must be mirrored in equals so that equal objects keep hashing
        // alike.
        int h = 1;
        h *= 1000003;
        h ^= (sunriseTime == null) ? 0 : this.sunriseTime.hashCode();
        h *= 1000003;
        h ^= (sunsetTime == null) ? 0 : this.sunsetTime.hashCode();
        h *= 1000003;
        h ^= (firstLightTime == null) ? 0 : this.firstLightTime.hashCode();
        h *= 1000003;
        h ^= (lastLightTime == null) ? 0 : this.lastLightTime.hashCode();
        h *= 1000003;
        h ^= (uvStartTime == null) ? 0 : this.uvStartTime.hashCode();
        h *= 1000003;
        h ^= (uvEndTime == null) ? 0 : this.uvEndTime.hashCode();
        h *= 1000003;
        h ^= (uvMessage == null) ? 0 : this.uvMessage.hashCode();
        h *= 1000003;
        h ^= (moonriseTime == null) ? 0 : this.moonriseTime.hashCode();
        h *= 1000003;
        h ^= (moonsetTime == null) ? 0 : this.moonsetTime.hashCode();
        h *= 1000003;
        h ^= (moonPhases == null) ? 0 : this.moonPhases.hashCode();
        h *= 1000003;
        h ^= (uvAttributionAppText == null) ? 0 : this.uvAttributionAppText.hashCode();
        h *= 1000003;
        h ^= (uvAttributionImage == null) ? 0 : this.uvAttributionImage.hashCode();
        h *= 1000003;
        h ^= (uvAttributionUrl == null) ? 0 : this.uvAttributionUrl.hashCode();
        return h;
    }

    /**
     * Returns the stored reference as it is; none of the getters copy or default their values.
     */
    @Override
    @Nonnull
    public DateTime getSunriseTime() {
        return sunriseTime;
    }

    @Override
    @Nonnull
    public DateTime getSunsetTime() {
        return sunsetTime;
    }

    @Override
    @Nonnull
    public DateTime getFirstLightTime() {
        return firstLightTime;
    }

    @Override
    @Nonnull
    public DateTime getLastLightTime() {
        return lastLightTime;
    }

    @Override
    @Nullable
    public DateTime getUvStartTime() {
        return uvStartTime;
    }

    @Override
    @Nullable
    public DateTime getUvEndTime() {
        return uvEndTime;
    }

    @Override
    @Nonnull
    public String getUvMessage() {
        return uvMessage;
    }

    @Override
    @Nullable
    public DateTime getMoonriseTime() {
        return moonriseTime;
    }

    @Override
    @Nullable
    public DateTime getMoonsetTime() {
        return moonsetTime;
    }

    @Override
    @Nullable
    public List<MoonPhase> getMoonPhases() {
        return moonPhases;
    }

    @Override
    @Nonnull
    public String getUvAttributionAppText() {
        return uvAttributionAppText;
    }

    @Override
    @Nonnull
    public String getUvAttributionImage() {
        return uvAttributionImage;
    }

    @Override
    @Nonnull
    public String getUvAttributionUrl() {
        return uvAttributionUrl;
    }

    /**
     * Produces Data{name=value, ...} with all thirteen fields in declaration order; null fields
     * print as the text null through string concatenation.
     */
    @Override
    public String toString() {
        return "Data{"
                + "sunriseTime=" + sunriseTime + ", "
                + "sunsetTime=" + sunsetTime + ", "
                + "firstLightTime=" + firstLightTime + ", "
                + "lastLightTime=" + lastLightTime + ", "
                + "uvStartTime=" + uvStartTime + ", "
                + "uvEndTime=" + uvEndTime + ", "
                + "uvMessage=" + uvMessage + ", "
                + "moonriseTime=" + moonriseTime + ", "
                + "moonsetTime=" + moonsetTime + ", "
                + "moonPhases=" + moonPhases + ", "
                + "uvAttributionAppText=" + uvAttributionAppText + ", "
                + "uvAttributionImage=" + uvAttributionImage + ", "
                + "uvAttributionUrl=" + uvAttributionUrl
                + "}";
    }

    /**
     * Mutable builder whose fields all start as null. Setters may be called in any order and any
     * number of times, with the last call for a field winning, and each returns this so calls can
     * be chained.
     */
    static class SunMoonDataValueBuilder extends SunMoonModule.SunMoonData.SunMoonDataBuilder {
        private DateTime sunriseTime;
        private DateTime sunsetTime;
        private DateTime firstLightTime;
        private DateTime lastLightTime;
        private DateTime uvStartTime;
        private DateTime uvEndTime;
        private String uvMessage;
        private DateTime moonriseTime;
        private DateTime moonsetTime;
        private List<MoonPhase> moonPhases;
        private String uvAttributionAppText;
        private String uvAttributionImage;
        private String uvAttributionUrl;

        /**
         * Stores the value without a null check and returns this builder for chaining; every
         * setter below follows the same pattern.
         */
        @Override
        public SunMoonModule.SunMoonData.SunMoonDataBuilder setSunriseTime(DateTime sunriseTime) {
            this.sunriseTime = sunriseTime;
            return this;
        }

        @Override
        public SunMoonModule.SunMoonData.SunMoonDataBuilder setSunsetTime(DateTime sunsetTime) {
            this.sunsetTime = sunsetTime;
            return this;
        }

        @Override
        public SunMoonModule.SunMoonData.SunMoonDataBuilder setFirstLightTime(DateTime firstLightTime) {
            this.firstLightTime = firstLightTime;
            return this;
        }

        @Override
        public SunMoonModule.SunMoonData.SunMoonDataBuilder setLastLightTime(DateTime lastLightTime) {
            this.lastLightTime = lastLightTime;
            return this;
        }

        @Override
        public SunMoonModule.SunMoonData.SunMoonDataBuilder setUvStartTime(DateTime uvStartTime) {
            this.uvStartTime = uvStartTime;
            return this;
        }

        @Override
        public SunMoonModule.SunMoonData.SunMoonDataBuilder setUvEndTime(DateTime uvEndTime) {
            this.uvEndTime = uvEndTime;
            return this;
        }

        @Override
        public SunMoonModule.SunMoonData.SunMoonDataBuilder setUvMessage(String uvMessage) {
            this.uvMessage = uvMessage;
            return this;
        }

        @Override
        public SunMoonModule.SunMoonData.SunMoonDataBuilder setMoonriseTime(DateTime moonriseTime) {
            this.moonriseTime = moonriseTime;
            return this;
        }

        @Override
        public SunMoonModule.SunMoonData.SunMoonDataBuilder setMoonsetTime(DateTime moonsetTime) {
            this.moonsetTime = moonsetTime;
            return this;
        }

        @Override
        public SunMoonModule.SunMoonData.SunMoonDataBuilder setMoonPhases(List<MoonPhase> moonPhases) {
            this.moonPhases = moonPhases;
            return this;
        }

        @Override
        public SunMoonModule.SunMoonData.SunMoonDataBuilder setUvAttributionAppText(String uvAttributionAppText) {
            this.uvAttributionAppText = uvAttributionAppText;
            return this;
        }

        @Override
        public SunMoonModule.SunMoonData.SunMoonDataBuilder setUvAttributionImage(String uvAttributionImage) {
            this.uvAttributionImage = uvAttributionImage;
            return this;
        }

        @Override
        public SunMoonModule.SunMoonData.SunMoonDataBuilder setUvAttributionUrl(String uvAttributionUrl) {
            this.uvAttributionUrl = uvAttributionUrl;
            return this;
        }

        /**
         * Builds unconditionally: properties that were never set are passed on as null instead of
         * raising an error. The builder's fields are not reset, so calling buildData again yields
         * a second object with the same values, and later setter calls affect only later builds.
         */
        @Override
        public SunMoonModule.SunMoonData buildData() {
            // The thirteen values are passed positionally in field order. Many share the type
            // DateTime or String, so swapping two of them would still compile but would put values
            // in the wrong slots.
            return new ForecastDay(
                    sunriseTime,
                    sunsetTime,
                    firstLightTime,
                    lastLightTime,
                    uvStartTime,
                    uvEndTime,
                    uvMessage,
                    moonriseTime,
                    moonsetTime,
                    moonPhases,
                    uvAttributionAppText,
                    uvAttributionImage,
                    uvAttributionUrl
            );
        }
    }

}
