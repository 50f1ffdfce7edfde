/*
 * Concrete moon phase that parcels its time through a shared DateTimeParcelHelper and its phase by
 * constant name.
 */
package com.lanvolix.kryten.model;

import android.os.Parcel;

import org.joda.time.DateTime;

import parcels.DateTimeParcelHelper;

final class MoonPhaseRecord extends AbstractMoonPhase {
  public static final Creator<MoonPhaseRecord> CREATOR = new Creator<MoonPhaseRecord>() {
    @Override
    public MoonPhaseRecord createFromParcel(Parcel in) {
      // The time is read before the name, matching writeToParcel. Enum.valueOf throws
      // IllegalArgumentException for a name that no constant has, so renaming a constant breaks
      // parcels written with the old name.
      return new MoonPhaseRecord(getParcelHelper().read(in), Enum.valueOf(MoonPhaseName.class, in.readString()));
    }

    @Override
    public MoonPhaseRecord[] newArray(int size) {
      return new MoonPhaseRecord[size];
    }
  };
  private static final DateTimeParcelHelper parcelHelper = new DateTimeParcelHelper();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    parcelHelper.write(getTime(), dest);
    dest.writeString(getPhase().name());
  }

  MoonPhaseRecord(DateTime time, MoonPhaseName phase) {
    super(time, phase);
  }

  static DateTimeParcelHelper getParcelHelper() {
    return parcelHelper;
  }
}
