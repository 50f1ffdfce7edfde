/*
 * Immutable value for TidesDto pairing a list of TidesDay entries with a location name; both are
 * required.
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;

final class TidesValue extends TidesDto {
    private final List<TidesDay> days;
    private final String location;

    /**
     * days is checked before location, so a call with both null reports Null days; an empty list
     * is accepted.
     */
    TidesValue(List<TidesDay> days, String location) {
        if (days == null) {
            throw new NullPointerException("Null days");
        }
        // The list is stored as passed, so equals and hashCode follow its current contents and
        // element order, using TidesDay's own equality.
        this.days = days;
        if (location == null) {
            throw new NullPointerException("Null location");
        }
        this.location = location;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TidesDto) {
            TidesDto that = (TidesDto) o;
            // Any TidesDto with equal days and location is equal; this side needs no null checks
            // because the constructor rejects nulls.
            return this.days.equals(that.getDays())
                    && this.location.equals(that.getLocation());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.days.hashCode();
        h *= 1000003;
        h ^= this.location.hashCode();
        return h;
    }

    @Override
    public List<TidesDay> getDays() {
        return this.days;
    }

    @Override
    public String getLocation() {
        return this.location;
    }

    @Override
    public String toString() {
        return "TidesDto{"
                + "days="
                + this.days
                + ", "
                + "location="
                + this.location
                + "}";
    }

}
