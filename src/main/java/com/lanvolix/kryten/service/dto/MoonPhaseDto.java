/*
 * Immutable MoonPhase pairing a Joda-Time DateTime with a phase string, both required. equals
 * accepts any MoonPhase and compares date, then phase, through its getters. Joda's DateTime.equals
 * also compares chronology and time zone, so the same instant in two zones is unequal.
 */
package com.lanvolix.kryten.service.dto;

import java.util.Objects;

import org.joda.time.DateTime;

final class MoonPhaseDto extends MoonPhase {

    private final DateTime date;
    private final String phase;

    /**
     * Both nulls are rejected up front, so equals, hashCode and toString need no null handling.
     */
    MoonPhaseDto(DateTime date, String phase) {
        Objects.requireNonNull(date, "Null date");
        this.date = date;
        Objects.requireNonNull(phase, "Null phase");
        this.phase = phase;
    }

    @Override
    public DateTime getDate() {
        return date;
    }

    @Override
    public String getPhase() {
        return phase;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MoonPhase) {
            MoonPhase that = (MoonPhase) o;
            return date.equals(that.getDate()) && phase.equals(that.getPhase());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= date.hashCode();
        h *= 1000003;
        h ^= phase.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "MoonPhaseDto{date=" + date + ", phase=" + phase + "}";
    }
}
