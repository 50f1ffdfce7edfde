/*
 * Defines the JSON shape of a list of location summaries and of each summary, using Jackson
 * @JsonCreator factories that build concrete DTOs. Each summary can report whether it has enough
 * data to be displayed, and it picks the forecast word used to look up its weather icon through
 * ForecastModuleBroker.
 */
package com.lanvolix.kryten.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanvolix.kryten.model.GeoPoint;
import com.lanvolix.kryten.model.WeatherIcon;
import com.lanvolix.kryten.service.broker.ForecastModuleBroker;

import java.util.List;

public abstract class LocationSummaries {

    @JsonCreator
    public static LocationSummaries create(@JsonProperty("locationSummary") final List<LocationSummary> locationSummary) {
        return new MobileLocationSummaryDto(locationSummary);
    }

    public abstract List<LocationSummary> locationSummaries();

    public static abstract class LocationSummary {

        @JsonCreator
        public static LocationSummary create(@JsonProperty("apiKey") final String apiKey,
                @JsonProperty("currentPartDayIconForecastWord") final String currentPartDayIconForecastWord,
                @JsonProperty("forecastWord") final String forecastWord,
                @JsonProperty("observedTemperature") final Double observedTemperature,
                @JsonProperty("location") final String location,
                @JsonProperty("position") final GeoPoint position,
                @JsonProperty("showOnMapView") final boolean showOnMapView,
                @JsonProperty("primaryMapLocation") final Boolean primaryMapLocation) {
            // A missing or null primaryMapLocation becomes false here, so the primitive
            // primaryMapLocation accessor never has to deal with null.
            return new LocationSummaryDto(apiKey, currentPartDayIconForecastWord, forecastWord,
                    observedTemperature, location, position, showOnMapView,
                    primaryMapLocation != null && primaryMapLocation);
        }

        public abstract String apiKey();

        public abstract String currentPartDayIconForecastWord();

        public abstract String forecastWord();

        public abstract Double observedTemperature();

        public abstract String location();

        public abstract GeoPoint position();

        public abstract boolean showOnMapView();

        public abstract boolean primaryMapLocation();

        /**
         * True only when this is the primary map location, it has a position, and at least one of
         * temperature, forecast word or part-day icon word is present. showOnMapView is not
         * checked. For example, a primary location with a position and only a forecast word is
         * displayable.
         */
        public boolean isDisplayable() {
            return primaryMapLocation()
                    && null != position()
                    && (observedTemperature() != null
                    || forecastWord() != null
                    || currentPartDayIconForecastWord() != null);
        }

        public WeatherIcon resolveIcon() {
            // The part-day icon word is used when present; otherwise forecastWord is used, and
            // that word is null when both are missing.
            final String word = currentPartDayIconForecastWord() != null
                    ? currentPartDayIconForecastWord() : forecastWord();
            return ForecastModuleBroker.getForecastIcon(word);
        }
    }
}
