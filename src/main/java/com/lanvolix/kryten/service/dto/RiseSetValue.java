/*
 * Immutable value for SunMoonTimesDto holding six Joda DateTime values: moon rise and set, sun
 * rise and set, and first and last light. Any of them may be null, and no ordering between them is
 * checked, so a sunset before a sunrise is stored as given. equals and hashCode walk the six
 * fields in declaration order with null-safe comparison.
 */
package com.lanvolix.kryten.service.dto;

import org.joda.time.DateTime;

final class RiseSetValue extends SunMoonTimesDto {

    private final DateTime moonRise;
    private final DateTime moonSet;
    private final DateTime sunRise;
    private final DateTime sunSet;
    private final DateTime firstLight;
    private final DateTime lastLight;

    /**
     * All six parameters are DateTime, so the compiler cannot catch a swap. The order is moon
     * rise, moon set, sun rise, sun set, first light, last light.
     */
    RiseSetValue(
            final DateTime moonRise,
            final DateTime moonSet,
            final DateTime sunRise,
            final DateTime sunSet,
            final DateTime firstLight,
            final DateTime lastLight) {
        this.moonRise = moonRise;
        this.moonSet = moonSet;
        this.sunRise = sunRise;
        this.sunSet = sunSet;
        this.firstLight = firstLight;
        this.lastLight = lastLight;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Any SunMoonTimesDto whose six getters return equal values is equal. Joda DateTime
        // equality also compares chronology, so the same instant carried in a different time zone
        // does not match.
        if (o instanceof SunMoonTimesDto) {
            final SunMoonTimesDto that = (SunMoonTimesDto) o;
            return (this.moonRise == null ? that.getMoonRise() == null : this.moonRise.equals(that.getMoonRise()))
                    && (this.moonSet == null ? that.getMoonSet() == null : this.moonSet.equals(that.getMoonSet()))
                    && (this.sunRise == null ? that.getSunRise() == null : this.sunRise.equals(that.getSunRise()))
                    && (this.sunSet == null ? that.getSunSet() == null : this.sunSet.equals(that.getSunSet()))
                    && (this.firstLight == null ? that.getFirstLight() == null : this.firstLight.equals(that.getFirstLight()))
                    && (this.lastLight == null ? that.getLastLight() == null : this.lastLight.equals(that.getLastLight()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each of six steps multiplies by 1000003 and XORs in the field's hash, or 0 for null.
        // With every field null, the result is 1000003 to the sixth power wrapped to int.
        int h = 1;
        h *= 1000003;
        h ^= (this.moonRise == null) ? 0 : this.moonRise.hashCode();
        h *= 1000003;
        h ^= (this.moonSet == null) ? 0 : this.moonSet.hashCode();
        h *= 1000003;
        h ^= (this.sunRise == null) ? 0 : this.sunRise.hashCode();
        h *= 1000003;
        h ^= (this.sunSet == null) ? 0 : this.sunSet.hashCode();
        h *= 1000003;
        h ^= (this.firstLight == null) ? 0 : this.firstLight.hashCode();
        h *= 1000003;
        h ^= (this.lastLight == null) ? 0 : this.lastLight.hashCode();
        return h;
    }

    @Override
    public DateTime getMoonRise() {
        return this.moonRise;
    }

    @Override
    public DateTime getMoonSet() {
        return this.moonSet;
    }

    @Override
    public DateTime getSunRise() {
        return this.sunRise;
    }

    @Override
    public DateTime getSunSet() {
        return this.sunSet;
    }

    @Override
    public DateTime getFirstLight() {
        return this.firstLight;
    }

    @Override
    public DateTime getLastLight() {
        return this.lastLight;
    }

    @Override
    public String toString() {
        // Null times print as null; set ones print in DateTime's own toString form.
        return "RiseSetDto{moonRise="
                + this.moonRise
                + ", moonSet="
                + this.moonSet
                + ", sunRise="
                + this.sunRise
                + ", sunSet="
                + this.sunSet
                + ", firstLight="
                + this.firstLight
                + ", lastLight="
                + this.lastLight
                + "}";
    }
}
