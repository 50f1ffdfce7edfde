/*
 * Immutable summary of a single location: its key, name, forecast words, observed temperature,
 * position and two map flags, read through the LocationSummary accessors. The constructor enforces
 * the two required fields, so equals and hashCode use them without null guards while treating the
 * other fields null-safely. Equality is judged against any LocationSummary through its accessors.
 * The hash mixes the same eight fields in the same order.
 */
package com.lanvolix.kryten.service.dto;

import com.lanvolix.kryten.model.GeoPoint;

/**
 * Summary of one location. apiKey and location are required and every other field may be null.
 */
final class LocationSummaryDto extends LocationSummaries.LocationSummary {
    private final String apiKey;
    private final String currentPartDayIconForecastWord;
    private final String forecastWord;
    /**
     * Boxed Double, so null means no reading. Double.equals treats NaN as equal to NaN and tells
     * 0.0 apart from -0.0.
     */
    private final Double observedTemperature;
    private final String location;
    /**
     * Exposed as position(); equals compares it with that.position().
     */
    private final GeoPoint geo;
    /**
     * Exposed as showOnMapView(); because it is a primitive boolean it can never be null and
     * always takes part in equals and hashCode.
     */
    private final boolean showOnMap;
    private final boolean primaryMapLocation;

    LocationSummaryDto(String apiKey, String currentPartDayIconForecastWord, String forecastWord,
                       Double observedTemperature, String location, GeoPoint geo, boolean showOnMap,
                       boolean primaryMapLocation) {
        // apiKey is checked before location, so if both are null the exception names apiKey.
        if (apiKey == null) {
            throw new NullPointerException("Null apiKey");
        }
        this.apiKey = apiKey;
        this.currentPartDayIconForecastWord = currentPartDayIconForecastWord;
        this.forecastWord = forecastWord;
        this.observedTemperature = observedTemperature;
        if (location == null) {
            throw new NullPointerException("Null location");
        }
        this.location = location;
        this.geo = geo;
        this.showOnMap = showOnMap;
        this.primaryMapLocation = primaryMapLocation;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof LocationSummaries.LocationSummary) {
            LocationSummaries.LocationSummary that = (LocationSummaries.LocationSummary) o;
            // apiKey and location are compared directly because the constructor guarantees they
            // are non-null. The nullable fields use the two-nulls-match rule, and the booleans are
            // compared with ==. The && chain stops at the first mismatch.
            return this.apiKey.equals(that.apiKey()) && ((this.currentPartDayIconForecastWord == null)
                    ? (that.currentPartDayIconForecastWord() == null)
                    : this.currentPartDayIconForecastWord.equals(that.currentPartDayIconForecastWord()))
                    && ((this.forecastWord == null) ? (that.forecastWord() == null)
                            : this.forecastWord.equals(that.forecastWord()))
                    && ((this.observedTemperature == null) ? (that.observedTemperature() == null)
                            : this.observedTemperature.equals(that.observedTemperature()))
                    && this.location.equals(that.location())
                    && ((this.geo == null) ? (that.position() == null) : this.geo.equals(that.position()))
                    && this.showOnMap == that.showOnMapView()
                    && this.primaryMapLocation == that.primaryMapLocation();
        } else {
            return false;
        }
    }

    /**
     * Uses the multiply-by-1000003-then-XOR scheme. Each boolean contributes 1231 for true or 1237
     * for false, the values Boolean.hashCode uses. Two summaries that differ only in one flag
     * always hash differently, because 1231 and 1237 differ and multiplying by the odd 1000003 and
     * XORing keep distinct values distinct.
     */
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.apiKey.hashCode();
        h *= 1000003;
        h ^= (currentPartDayIconForecastWord == null) ? 0 : this.currentPartDayIconForecastWord.hashCode();
        h *= 1000003;
        h ^= (forecastWord == null) ? 0 : this.forecastWord.hashCode();
        h *= 1000003;
        h ^= (observedTemperature == null) ? 0 : this.observedTemperature.hashCode();
        h *= 1000003;
        h ^= this.location.hashCode();
        h *= 1000003;
        h ^= (geo == null) ? 0 : this.geo.hashCode();
        h *= 1000003;
        h ^= this.showOnMap ? 1231 : 1237;
        h *= 1000003;
        h ^= this.primaryMapLocation ? 1231 : 1237;
        return h;
    }

    @Override
    public String apiKey() {
        return apiKey;
    }

    @Override
    public String currentPartDayIconForecastWord() {
        return currentPartDayIconForecastWord;
    }

    @Override
    public String forecastWord() {
        return forecastWord;
    }

    @Override
    public GeoPoint position() {
        return geo;
    }

    @Override
    public boolean showOnMapView() {
        return showOnMap;
    }

    @Override
    public String location() {
        return location;
    }

    @Override
    public Double observedTemperature() {
        return observedTemperature;
    }

    @Override
    public boolean primaryMapLocation() {
        return primaryMapLocation;
    }

    @Override
    public String toString() {
        // Labels primaryMapLocation as isPrimaryMapLocation in the output.
        return "LocationSummaryDto{" + "apiKey=" + apiKey + ", currentPartDayIconForecastWord="
                + currentPartDayIconForecastWord + ", forecastWord=" + forecastWord + ", observedTemperature="
                + observedTemperature + ", location=" + location + ", geo=" + geo + ", showOnMap=" + showOnMap
                + ", isPrimaryMapLocation=" + primaryMapLocation + "}";
    }

}
