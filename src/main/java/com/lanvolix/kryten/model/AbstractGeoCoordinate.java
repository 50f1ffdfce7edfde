/*
 * An immutable latitude and longitude pair that counts as equal to any GeoPoint whose two getters
 * return exactly the same double bit patterns, with a hashCode built from those same bits.
 */
package com.lanvolix.kryten.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A geographic co-ordinate represented using latitude and longitude.
 */
abstract class AbstractGeoCoordinate extends GeoPoint {
    /* package local */
    AbstractGeoCoordinate( double latitude, double longitude ) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    private final double latitude;

    @Override
    public boolean equals( Object o ) {
        // Accepts any GeoPoint, not only this class, and compares through the other object's
        // getters.
        if ( o == this ) {
            return true;
        }
        else if ( o instanceof GeoPoint ) {

            // Compares bit patterns, so NaN equals NaN, while 0.0 and -0.0 are different.
            if ( Double.doubleToLongBits( this.latitude ) != Double.doubleToLongBits( ( ( GeoPoint ) o ).getLatitude() ) ) {
                return false;
            }
            if ( Double.doubleToLongBits( this.longitude ) != Double.doubleToLongBits( ( ( GeoPoint ) o ).getLongitude() ) ) {
                return false;
            }

            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // Folds the 64-bit pattern into an int the same way Double.hashCode does, then mixes it in
        // with the multiplier 1000003.
        h$ ^= ( int ) ( Double.doubleToLongBits( this.latitude ) >>> 32 ^ Double.doubleToLongBits( this.latitude ) );
        h$ *= 1000003;
        h$ ^= ( int ) ( Double.doubleToLongBits( this.longitude ) >>> 32 ^ Double.doubleToLongBits( this.longitude ) );
        return h$;
    }

    @Override
    @JsonProperty( "latitude" )
    public double getLatitude() {
        return latitude;
    }

    private final double longitude;

    @Override
    @JsonProperty( "longitude" )
    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "GeoCoordinate{"
            + "lat=" + latitude + ", "
            + "lng=" + longitude
            + "}";
    }

}
