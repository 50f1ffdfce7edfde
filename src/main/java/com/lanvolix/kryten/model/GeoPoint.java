/*
 * Abstract geographic point exposing latitude and longitude, with factories that build the
 * package's concrete value class and converters to a Maps LatLng and an Android Location.
 */
package com.lanvolix.kryten.model;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

public abstract class GeoPoint implements Parcelable {
  /**
   * Built on the first getLatLng call and reused afterwards; transient, so it is left out of Java
   * serialization.
   */
  private transient LatLng latLng;

  @Nullable
  public static GeoPoint createIfValid(double latitude, double longitude) {
    // Bounds are inclusive: latitude 90.0 passes and 90.1 returns null; NaN fails both
    // comparisons, so it also returns null.
    if (Math.abs(latitude) <= 90.0 && Math.abs(longitude) <= 180.0) {
      return create(latitude, longitude);
    }
    return null;
  }

  @NonNull
  public static GeoPoint fromLocation(@NonNull android.location.Location location) {
    return create(location.getLatitude(), location.getLongitude());
  }

  @NonNull
  @JsonIgnore
  public LatLng getLatLng() {
    return latLng == null ? (latLng = new LatLng(getLatitude(), getLongitude())) : latLng;
  }

  public GeoPoint rounded() {
    // Rounds each axis to three decimals: 51.50749 becomes 51507.49, rounds to 51507, then divides
    // back to 51.507.
    return create(Math.round(getLatitude() * 1000) / 1000d, Math.round(getLongitude() * 1000) / 1000d);
  }

  public abstract @JsonProperty("latitude") double getLatitude();

  public abstract @JsonProperty("longitude") double getLongitude();

  @NonNull
  public android.location.Location toLocation() {
    android.location.Location location = new android.location.Location("GeoCoordinate");
    location.setLatitude(getLatitude());
    location.setLongitude(getLongitude());
    return location;
  }

  /**
   * Jackson builds points through this method, and the other factories use it too; it performs no
   * range check.
   */
  @JsonCreator
  public static GeoPoint create(
      @JsonProperty("latitude") double latitude,
      @JsonProperty("longitude") double longitude) {
    return new GeoCoordinateValue(latitude, longitude);
  }

}
