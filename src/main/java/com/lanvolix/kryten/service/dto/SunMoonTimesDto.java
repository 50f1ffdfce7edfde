/*
 * Jackson reads six sun and moon event times, given under JSON keys ending in ISO, straight into
 * Joda DateTime values. It passes them to a concrete class through the @JsonCreator factory, and
 * callers read them back through six abstract getters.
 */
package com.lanvolix.kryten.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public abstract class SunMoonTimesDto {

    /**
     * Parameter and getter names drop the ISO suffix of the JSON keys, so moonRiseISO becomes
     * moonRise and is read through getMoonRise().
     */
    @JsonCreator
    public static SunMoonTimesDto create(
        @JsonProperty("moonRiseISO") DateTime moonRise,
        @JsonProperty("moonSetISO") DateTime moonSet,
        @JsonProperty("sunRiseISO") DateTime sunRise,
        @JsonProperty("sunSetISO") DateTime sunSet,
        @JsonProperty("firstLightISO") DateTime firstLight,
        @JsonProperty("lastLightISO") DateTime lastLight) {
        return new RiseSetValue(moonRise, moonSet, sunRise, sunSet, firstLight, lastLight);
    }

    public abstract DateTime getMoonRise();

    public abstract DateTime getMoonSet();

    public abstract DateTime getSunRise();

    public abstract DateTime getSunSet();

    public abstract DateTime getFirstLight();

    public abstract DateTime getLastLight();
}
