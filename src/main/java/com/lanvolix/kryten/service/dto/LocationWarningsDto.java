/*
 * Holds a location name and its warning list as an immutable value. Both are required to be
 * non-null, so equality and hashing need no null checks.
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;
import java.util.Objects;

final class LocationWarningsDto extends LocationWarnings {
    private final String locationName;
    private final List<Warning> warnings;

    LocationWarningsDto(final String locationName, final List<Warning> warnings) {
        Objects.requireNonNull(locationName, "Null locationName");
        this.locationName = locationName;
        Objects.requireNonNull(warnings, "Null warnings");
        this.warnings = warnings;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LocationWarnings) {
            LocationWarnings that = (LocationWarnings) o;
            // Any LocationWarnings matches when its name is exactly equal and its warnings list
            // has equal elements in the same order.
            return this.locationName.equals(that.locationName())
                    && this.warnings.equals(that.warnings());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // The name is hashed first and the list second. Swapping these steps would change every
        // hash value, although equal objects would still get equal hashes.
        h$ ^= this.locationName.hashCode();
        h$ *= 1000003;
        h$ ^= this.warnings.hashCode();
        return h$;
    }

    @Override
    public String locationName() {
        return locationName;
    }

    @Override
    public List<Warning> warnings() {
        return warnings;
    }

    @Override
    public String toString() {
        return "LocationWarningsDto{" +
                "locationName=" + locationName +
                ", warnings=" + warnings +
                "}";
    }
}
