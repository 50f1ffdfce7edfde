/*
 * Holds one traffic camera's coordinates, location text and camera URL as an immutable value. The
 * two strings must be non-null, and equality and hash cover all four fields.
 */
package com.lanvolix.kryten.service.dto;

import java.util.Objects;

final class TrafficCamDto extends TrafficCams.TrafficCam {
    /**
     * lng is exposed through getLon and url through getCamUrl, and equals compares against those
     * getters on the other camera.
     */
    private final double lat;
    private final double lng;
    private final String location;
    private final String url;

    TrafficCamDto(final double lat, final double lng, final String location, final String url) {
        this.lat = lat;
        this.lng = lng;
        Objects.requireNonNull(location, "Null location");
        this.location = location;
        Objects.requireNonNull(url, "Null url");
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TrafficCams.TrafficCam) {
            TrafficCams.TrafficCam that = (TrafficCams.TrafficCam) o;
            // Comparing raw bit patterns makes NaN equal to NaN and 0.0 unequal to -0.0, which
            // differs from the == operator on doubles.
            return Double.doubleToLongBits(this.lat) == Double.doubleToLongBits(that.getLat())
                    && Double.doubleToLongBits(this.lng) == Double.doubleToLongBits(that.getLon())
                    && this.location.equals(that.getLocation())
                    && this.url.equals(that.getCamUrl());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // Folds the 64-bit pattern into an int by XORing its high and low halves, which is the
        // same value Double.hashCode gives. For example, 0.0 has all bits zero and contributes 0.
        h$ ^= (int) ((Double.doubleToLongBits(this.lat) >>> 32) ^ Double.doubleToLongBits(this.lat));
        h$ *= 1000003;
        h$ ^= (int) ((Double.doubleToLongBits(this.lng) >>> 32) ^ Double.doubleToLongBits(this.lng));
        h$ *= 1000003;
        h$ ^= this.location.hashCode();
        h$ *= 1000003;
        h$ ^= this.url.hashCode();
        return h$;
    }

    @Override
    public double getLat() {
        return lat;
    }

    @Override
    public double getLon() {
        return lng;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public String getCamUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "TrafficCamDto{" +
                "lat=" + lat +
                ", lng=" + lng +
                ", location=" + location +
                ", url=" + url +
                "}";
    }
}
