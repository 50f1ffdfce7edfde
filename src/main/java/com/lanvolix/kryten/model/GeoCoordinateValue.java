/*
 * Concrete coordinate built by GeoPoint.create that adds Parcel support, storing latitude then
 * longitude as two doubles.
 */
package com.lanvolix.kryten.model;

import android.os.Parcel;

final class GeoCoordinateValue extends AbstractGeoCoordinate {
  public static final Creator<GeoCoordinateValue> CREATOR = new Creator<GeoCoordinateValue>() {
    @Override
    public GeoCoordinateValue createFromParcel(Parcel in) {
      // Java evaluates arguments left to right, so the first double read becomes latitude,
      // matching the write order.
      return new GeoCoordinateValue(in.readDouble(), in.readDouble());
    }

    @Override
    public GeoCoordinateValue[] newArray(int size) {
      return new GeoCoordinateValue[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeDouble(getLatitude());
    dest.writeDouble(getLongitude());
  }

  GeoCoordinateValue(double latitude, double longitude) {
    super(latitude, longitude);
  }
}
