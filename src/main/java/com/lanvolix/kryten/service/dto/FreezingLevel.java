/*
 * Abstract freezing-level reading bound by Jackson. create maps freezingLevel, dateISO and
 * timeslot onto FreezingLevelDto, which rejects null for all three, so by default a JSON object
 * missing any of these keys fails to deserialize.
 */
package com.lanvolix.kryten.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public abstract class FreezingLevel {

    @JsonCreator
    public static FreezingLevel create(@JsonProperty("freezingLevel") String level,
                                       @JsonProperty("dateISO") DateTime time,
                                       @JsonProperty("timeslot") String timeslot) {
        return new FreezingLevelDto(level, time, timeslot);
    }

    public abstract String getLevel();

    public abstract DateTime getTime();

    public abstract String getTimeslot();
}
