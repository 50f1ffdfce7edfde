/*
 * Holds one tide reading, made of a height string, a Joda DateTime and a required tide type, as an
 * immutable value compared and hashed over all three.
 */
package com.lanvolix.kryten.service.dto;

import java.util.Objects;

import org.joda.time.DateTime;

final class TideEntryDto extends TidesDto.TideEntry {
    private final String height;
    private final DateTime time;
    private final TidesDto.TideType type;

    TideEntryDto(final String height, final DateTime time, final TidesDto.TideType type) {
        this.height = height;
        this.time = time;
        // Only the type is required. Height and time may be null, and equals and hashCode handle
        // that with null-aware branches.
        Objects.requireNonNull(type, "Null type");
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TidesDto.TideEntry) {
            TidesDto.TideEntry that = (TidesDto.TideEntry) o;
            return ((this.height == null) ? (that.getHeight() == null) : this.height.equals(that.getHeight()))
                    && ((this.time == null) ? (that.getTime() == null) : this.time.equals(that.getTime()))
                    && this.type.equals(that.getType());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (this.height == null) ? 0 : this.height.hashCode();
        h$ *= 1000003;
        h$ ^= (this.time == null) ? 0 : this.time.hashCode();
        h$ *= 1000003;
        h$ ^= this.type.hashCode();
        return h$;
    }

    @Override
    public String getHeight() {
        return height;
    }

    @Override
    public DateTime getTime() {
        return time;
    }

    @Override
    public TidesDto.TideType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Prints as TideEntry{...} rather than using the class name, in the same style as the
        // Day{...} text of the day wrapper.
        return "TideEntry{" +
                "height=" + height +
                ", time=" + time +
                ", type=" + type +
                "}";
    }
}
