/*
 * Wraps one day's tide entries as a value whose equality and hash depend only on that list, which
 * must not be null.
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;
import java.util.Objects;

final class DayDto extends TidesDto.TidesDay {
    private final List<TidesDto.TideEntry> tides;

    DayDto(final List<TidesDto.TideEntry> tides) {
        Objects.requireNonNull(tides, "Null tides");
        this.tides = tides;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }

        if (o instanceof TidesDto.TidesDay) {
            TidesDto.TidesDay that = (TidesDto.TidesDay) o;
            // Accepts any TidesDay, not just this class, and compares the two lists element by
            // element in order.
            return (this.getTides().equals(that.getTides()));
        }

        return false;
    }

    @Override
    public List<TidesDto.TideEntry> getTides() {
        return tides;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        // With an empty list, whose hash is 1, this gives 1000003 ^ 1 = 1000002.
        h$ *= 1000003;
        h$ ^= this.tides.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "Day{" +
                "tides=" + tides +
                "}";
    }
}
