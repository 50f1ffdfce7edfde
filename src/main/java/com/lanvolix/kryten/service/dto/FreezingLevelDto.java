/*
 * Immutable value implementation of FreezingLevel with all three fields required. equals, hashCode
 * and toString are written by hand over level, time and timeslot, in that order.
 */
package com.lanvolix.kryten.service.dto;

import org.joda.time.DateTime;

final class FreezingLevelDto extends FreezingLevel {

    private final String level;
    private final DateTime time;
    private final String timeslot;

    /**
     * Each null check runs before its field is assigned, so a null argument throws a
     * NullPointerException naming that field and no object is produced.
     */
    FreezingLevelDto(final String level, final DateTime time, final String timeslot) {
        if (level == null) {
            throw new NullPointerException("Null level");
        }
        this.level = level;
        if (time == null) {
            throw new NullPointerException("Null time");
        }
        this.time = time;
        if (timeslot == null) {
            throw new NullPointerException("Null timeslot");
        }
        this.timeslot = timeslot;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares against any FreezingLevel through its getters, not only against this class.
        if (o instanceof FreezingLevel) {
            FreezingLevel that = (FreezingLevel) o;
            return this.level.equals(that.getLevel())
                && this.time.equals(that.getTime())
                && this.timeslot.equals(that.getTimeslot());
        }
        return false;
    }

    /**
     * Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash, with
     * int overflow wrapping silently. For example, a level of "A" (hash 65) gives 1000003 ^ 65 =
     * 999938 after the first step.
     */
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.level.hashCode();
        h *= 1000003;
        h ^= this.time.hashCode();
        h *= 1000003;
        h ^= this.timeslot.hashCode();
        return h;
    }

    @Override
    public String getLevel() {
        return this.level;
    }

    @Override
    public DateTime getTime() {
        return this.time;
    }

    @Override
    public String getTimeslot() {
        return this.timeslot;
    }

    public String toString() {
        return "FreezingLevelDto{"
            +
            "level=" + level
            + ", " + "time=" + time
            + ", " + "timeslot=" + timeslot
            + "}";
    }
}
