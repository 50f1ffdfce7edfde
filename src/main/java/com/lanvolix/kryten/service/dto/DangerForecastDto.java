/*
 * Jackson maps a fire danger forecast JSON object onto three abstract types: the top-level
 * forecast, its danger detail and its season. Each type's @JsonCreator factory receives the named
 * JSON properties and hands them to a concrete value class, so callers only see the abstract
 * getters. Jackson must build the nested danger and season values before the outer create receives
 * them.
 */
package com.lanvolix.kryten.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public abstract class DangerForecastDto {

    @JsonCreator
    public static DangerForecastDto create(
        @JsonProperty("danger") DangerDetailDto danger,
        @JsonProperty("location") String location,
        @JsonProperty("season") SeasonDto season) {
        return new FireWeatherValue(danger, location, season);
    }

    public abstract DangerDetailDto getDanger();

    public abstract SeasonDto getSeason();

    public abstract String getLocation();

    public abstract static class DangerDetailDto {

        /**
         * The two index properties are boxed Integer, so an absent or null JSON value arrives as
         * null rather than 0; all other properties are taken as given, and periods keeps the JSON
         * array order.
         */
        @JsonCreator
        public static DangerDetailDto create(
            @JsonProperty("dailyObservation") String dailyObservation,
            @JsonProperty("dailyObservationIndex") Integer dailyObservationIndex,
            @JsonProperty("forecast") String forecast,
            @JsonProperty("forecastIndex") Integer forecastIndex,
            @JsonProperty("text") String text,
            @JsonProperty("periods") List<String> periods,
            @JsonProperty("footer") String footer) {
            return new FireDangerValue(dailyObservation, dailyObservationIndex, forecast, forecastIndex, text,
                    periods, footer);

        }

        public abstract String getDailyObservation();

        public abstract Integer getDailyObservationIndex();

        public abstract String getForecast();

        public abstract String getText();

        public abstract Integer getForecastIndex();

        public abstract List<String> getPeriods();

        public abstract String getFooter();
    }

    public abstract static class SeasonDto {

        /**
         * The JSON key short is a Java keyword, so it binds to the parameter shortName and is read
         * back through getShortName().
         */
        @JsonCreator
        public static SeasonDto create(
            @JsonProperty("short") String shortName,
            @JsonProperty("status") String status,
            @JsonProperty("text") String text) {
            return new FireSeasonDto(shortName, status, text);
        }


        public abstract String getShortName();

        public abstract String getStatus();

        public abstract String getText();
    }

}
