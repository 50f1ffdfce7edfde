/*
 * Immutable-looking latitude/longitude value that Jackson reads and writes under the "latitude"
 * and "longitude" keys, with every factory path, including rounding, funnelling into
 * create(double, double), which builds a GeoCoordinateImpl. Conversions to the Maps LatLng and to
 * android.location.Location are derived from lat() and lng() on demand.
 */
package com.lanvolix.kryten.model;

import android.os.Parcelable;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

@Keep
public abstract class GeoCoordinate implements Parcelable {

    /**
     * 1000.0 lies outside both the ±90 and ±180 ranges, so createValidOrNull rejects it.
     */
    public static final double INVALID_LAT_LNG = 1000.0;

    private static final String PROPERTY_LATITUDE = "latitude";

    private static final String PROPERTY_LONGITUDE = "longitude";

    @JsonCreator
    public static GeoCoordinate create(@JsonProperty(PROPERTY_LATITUDE) double lat,
            @JsonProperty(PROPERTY_LONGITUDE) double lng) {
        return new GeoCoordinateImpl(lat, lng);
    }

    public static GeoCoordinate create(android.location.Location location) {
        return create(location.getLatitude(), location.getLongitude());
    }

    public static GeoCoordinate createValidOrNull(double lat, double lng) {
        // Bounds are inclusive, so 90 and -180 pass; NaN fails both comparisons and yields null.
        if (Math.abs(lat) <= 90 && Math.abs(lng) <= 180) {
            return create(lat, lng);
        }
        return null;
    }

    @JsonProperty(PROPERTY_LATITUDE)
    public abstract double lat();

    @JsonProperty(PROPERTY_LONGITUDE)
    public abstract double lng();

    /**
     * Transient keeps this cache out of Java serialization; it is filled on the first asLatLng
     * call and reused after that.
     */
    private transient LatLng latLng;

    public LatLng asLatLng() {
        if (latLng == null) {
            latLng = new LatLng(lat(), lng());
        }
        return latLng;
    }

    /**
     * Returns a geo coordinate rounded to three decimal places.
     */
    public GeoCoordinate round3dp() {
        // Each axis is scaled, rounded to the nearest long and scaled back, e.g. 51.50749 →
        // 51507.49 → 51507 → 51.507.
        return create(Math.round(lat() * 1000) / 1000.0, Math.round(lng() * 1000) / 1000.0);
    }

    public android.location.Location toAndroidLocation() {
        // Only latitude and longitude are set; accuracy, time and other fields keep Location
        // defaults.
        android.location.Location location = new android.location.Location("GeoCoordinate");
        location.setLatitude(lat());
        location.setLongitude(lng());
        return location;
    }
}
