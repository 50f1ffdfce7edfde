/*
 * Wraps a single LocationInfo, which may be null, as a LocationWrapper, with equality and hash
 * taken from the wrapped value.
 */
package com.lanvolix.kryten.service.dto;

final class LocationInfoResultDto extends LocationWrapper {
    private final LocationInfo info;

    LocationInfoResultDto(final LocationInfo info) {
        this.info = info;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LocationWrapper) {
            LocationWrapper that = (LocationWrapper) o;
            // Matches any LocationWrapper. Two null locations count as equal; otherwise
            // LocationInfo's own equals decides.
            return ((this.info == null) ? (that.getLocation() == null) : this.info.equals(that.getLocation()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // A null location gives a hash of 1000003.
        h$ ^= (this.info == null) ? 0 : this.info.hashCode();
        return h$;
    }

    @Override
    public LocationInfo getLocation() {
        return info;
    }

    @Override
    public String toString() {
        return "LocationInfoResultDto{" +
                "info=" + info +
                "}";
    }
}
