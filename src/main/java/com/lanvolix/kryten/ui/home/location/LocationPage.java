/*
 * Holds the three values of a location page as immutable fields and gives them a value-based
 * toString and hashCode, while equality comes from HomeLocationItem. Its nested builder collects
 * the values, checks that the required ones were set, and always produces a
 * ParcelableLocationPage, so every item made through HomeLocationItem.builder() can be parcelled.
 */
package com.lanvolix.kryten.ui.home.location;

import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.ui.home.LocationState;

import java.util.Objects;

abstract class LocationPage extends HomeLocationItem {

    /**
     * May be null; the name accessors in HomeLocationItem throw for a null location unless the
     * page is the current-location one.
     */
    private final Location location;
    private final boolean currentLocation;
    private final LocationState locationState;

    LocationPage(Location location, boolean currentLocation, LocationState locationState) {
        this.location = location;
        this.currentLocation = currentLocation;
        // A null state is rejected here as well as in the builder, so getLocationState and
        // hashCode never see null.
        Objects.requireNonNull(locationState, "Null locationState");
        this.locationState = locationState;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public boolean isCurrentLocation() {
        return currentLocation;
    }

    @Override
    public LocationState getLocationState() {
        return locationState;
    }

    @Override
    public String toString() {
        return "LocationPage{location=" + location + ", isCurrentLocation=" + currentLocation + ", locationState="
                + locationState + "}";
    }

    @Override
    public int hashCode() {
        // Mixes each field in with the multiplier 1000003, using 1231 and 1237 for true and false,
        // the values Boolean.hashCode returns; a null location adds 0.
        int h = 1000003;
        h ^= location == null ? 0 : location.hashCode();
        h *= 1000003;
        h ^= currentLocation ? 1231 : 1237;
        h *= 1000003;
        h ^= locationState.hashCode();
        return h;
    }

    static class LocationPageBuilder extends HomeLocationItem.Builder {
        private Location location;
        /**
         * Boxed so build can tell an unset flag (null) from false.
         */
        private Boolean currentLocation;
        private LocationState locationState;

        @Override
        public HomeLocationItem build() {
            // Location is optional; only the flag and the state are required. A builder that only
            // had setLocation called fails with "Missing required properties: isCurrentLocation
            // locationState".
            if (currentLocation != null && locationState != null) {
                return new ParcelableLocationPage(location, currentLocation, locationState);
            }
            StringBuilder missing = new StringBuilder();
            if (currentLocation == null) {
                missing.append(" isCurrentLocation");
            }
            if (locationState == null) {
                missing.append(" locationState");
            }
            throw new IllegalStateException("Missing required properties:" + missing);
        }

        @Override
        public HomeLocationItem.Builder setLocationState(LocationState warningState) {
            Objects.requireNonNull(warningState, "Null locationState");
            this.locationState = warningState;
            return this;
        }

        @Override
        public HomeLocationItem.Builder setCurrentLocation(boolean currentLocation) {
            this.currentLocation = currentLocation;
            return this;
        }

        @Override
        public HomeLocationItem.Builder setLocation(Location location) {
            this.location = location;
            return this;
        }
    }
}
