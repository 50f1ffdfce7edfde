/*
 * Concrete record of a date plus title, heading, notes and text. It is parcelled as the date,
 * through a shared DateTimeParcelHelper, followed by the four strings.
 */
package com.lanvolix.kryten.model;

import android.os.Parcel;

import org.joda.time.DateTime;

import parcels.DateTimeParcelHelper;

final class TimedTextRecord extends AbstractHeatAlert {
  public static final Creator<TimedTextRecord> CREATOR = new Creator<TimedTextRecord>() {
    @Override
    public TimedTextRecord createFromParcel(Parcel in) {
      // Arguments are evaluated left to right, so the four readString calls fill title, heading,
      // notes and text in the order writeToParcel wrote them. Swapping the constructor parameters
      // would shuffle the fields without any error.
      return new TimedTextRecord(
          getParcelHelper().read(in),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString());
    }

    @Override
    public TimedTextRecord[] newArray(int size) {
      return new TimedTextRecord[size];
    }
  };
  private static final DateTimeParcelHelper parcelHelper = new DateTimeParcelHelper();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    parcelHelper.write(getDate(), dest);
    dest.writeString(getTitle());
    dest.writeString(getHeading());
    dest.writeString(getNotes());
    dest.writeString(getText());
  }

  TimedTextRecord(
      DateTime date,
      String title,
      String heading,
      String notes,
      String text) {
    super(date, title, heading, notes, text);
  }

  static DateTimeParcelHelper getParcelHelper() {
    return parcelHelper;
  }

}
