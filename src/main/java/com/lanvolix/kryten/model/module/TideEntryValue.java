/*
 * Immutable tide entry holding a location, a tide type, an optional height and a time. The
 * constructor rejects null for every field except height, and equals and hashCode compare all four
 * fields.
 */
package com.lanvolix.kryten.model.module;

import com.lanvolix.kryten.service.dto.TidesDto;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

abstract class TideEntryValue extends TidesModule.TideEntry {

    private final String location;
    private final TidesDto.TideType tideType;
    private final String height;
    private final DateTime dateTime;

    /**
     * Null checks run in the order location, tideType, dateTime, so the NullPointerException
     * message names the first missing value in that order; height is stored as given and may be
     * null.
     */
    TideEntryValue( String location,
                    TidesDto.TideType tideType,
                    String height,
                    DateTime dateTime) {
        if (location == null) {
            throw new NullPointerException("Null location");
        }
        this.location = location;
        if (tideType == null) {
            throw new NullPointerException("Null tideType");
        }
        this.tideType = tideType;
        this.height = height;
        if (dateTime == null) {
            throw new NullPointerException("Null dateTime");
        }
        this.dateTime = dateTime;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares with any TideEntry through its getters; only height needs a null-safe
        // comparison, because the other three fields cannot be null after construction.
        if (o instanceof TidesModule.TideEntry) {
            TidesModule.TideEntry that = (TidesModule.TideEntry) o;
            return (this.location.equals(that.getLocation()))
                    && (this.tideType.equals(that.getTideType()))
                    && (this.height == null ? that.getHeight() == null : this.height.equals(that.getHeight()))
                    && (this.dateTime.equals(that.getDateTime()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and XORs in each field's hash, as the other value classes do; a
        // null height contributes 0, and the other fields are hashed directly because they are
        // known to be non-null.
        int h = 1;
        h *= 1000003;
        h ^= this.location.hashCode();
        h *= 1000003;
        h ^= this.tideType.hashCode();
        h *= 1000003;
        h ^= (height == null) ? 0 : this.height.hashCode();
        h *= 1000003;
        h ^= this.dateTime.hashCode();
        return h;
    }

    @Override
    @Nonnull
    public DateTime getDateTime() {
        return dateTime;
    }

    @Override
    @Nullable
    public String getHeight() {
        return height;
    }

    @Override
    @Nonnull
    public String getLocation() {
        return location;
    }

    @Override
    @Nonnull
    public TidesDto.TideType getTideType() {
        return tideType;
    }

    @Override
    public String toString() {
        return "Entry{"
                + "location=" + location + ", "
                + "tideType=" + tideType + ", "
                + "height=" + height + ", "
                + "dateTime=" + dateTime
                + "}";
    }
}
