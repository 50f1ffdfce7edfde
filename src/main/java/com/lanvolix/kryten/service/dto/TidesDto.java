/*
 * Tide data bound from JSON. A location holds days, and each day holds entries with a height
 * string, a timeISO time and a HIGH or LOW type. Each level's @JsonCreator factory builds its
 * concrete DTO from the keys it names, without checks of its own.
 */
package com.lanvolix.kryten.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.joda.time.DateTime;

public abstract class TidesDto {

    @JsonCreator
    public static TidesDto create(@JsonProperty("days") List<TidesDay> days,
                                  @JsonProperty("location") String location) {
        return new TidesValue(days, location);
    }

    public abstract List<TidesDay> getDays();

    public abstract String getLocation();

    public static abstract class TidesDay {

        @JsonCreator
        public static TidesDay create(@JsonProperty("tides") List<TideEntry> tides) {
            return new DayDto(tides);
        }

        public abstract List<TidesDto.TideEntry> getTides();
    }

    public static abstract class TideEntry {

        @JsonCreator
        public static TideEntry create(@JsonProperty("height") String height,
                                       @JsonProperty("timeISO") DateTime time,
                                       @JsonProperty("type") TideType type) {
            return new TideEntryDto(height, time, type);
        }

        public abstract String getHeight();

        public abstract DateTime getTime();

        public abstract TideType getType();
    }

    /**
     * Each constant is bound to the JSON string of the same name. By default Jackson rejects any
     * other value, including a lowercase "high".
     */
    public enum TideType {

        @JsonProperty("HIGH")
        HIGH,
        @JsonProperty("LOW")
        LOW
    }
}
