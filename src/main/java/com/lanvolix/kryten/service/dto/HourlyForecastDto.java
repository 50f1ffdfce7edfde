/*
 * Base type for one hourly forecast entry, which Jackson creates through create() from the
 * dateISO, rainFall, temperature, timeFrom, windDir and windSpeed keys. Entries sort by date-time
 * and carry a mutable cached flag that is not part of the JSON.
 */
package com.lanvolix.kryten.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public abstract class HourlyForecastDto implements Comparable<HourlyForecastDto> {
    /**
     * Defaults to false and changes only through setCached.
     */
    private boolean cached;

    @JsonCreator
    public static HourlyForecastDto create(@JsonProperty("dateISO") DateTime dateTime,
                                           @JsonProperty("rainFall") Double rainFall,
                                           @JsonProperty("temperature") Double temperature,
                                           @JsonProperty("timeFrom") String timeFrom,
                                           @JsonProperty("windDir") String windDirection,
                                           @JsonProperty("windSpeed") Integer windSpeed) {
        // HourlyData receives the values in a different order from these parameters, with timeFrom
        // second, so keep the two lists aligned when editing.
        return new HourlyData(dateTime, timeFrom, rainFall, temperature, windDirection, windSpeed);
    }

    public abstract DateTime getDateTime();

    public abstract String getTimeFrom();

    public abstract Double getRainFall();

    public abstract Double getTemperature();

    public abstract String getWindDirection();

    public abstract Integer getWindSpeed();

    @Override
    public int compareTo(HourlyForecastDto another) {
        // Sorts ascending by date; a null date on this entry throws NullPointerException.
        return getDateTime().compareTo(another.getDateTime());
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }
}
