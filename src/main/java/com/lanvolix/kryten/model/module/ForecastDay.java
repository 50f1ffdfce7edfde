/*
 * Makes SunMoonDataValue parcelable by writing its thirteen values in a fixed order and reading
 * them back in that same order through CREATOR. Every field except the moon phase list is preceded
 * by an int marker: 0 when a value follows and 1 when it is null. Date-times pass through one
 * shared DateTimeParcelHelper, while the moon phases go through Parcel.writeList and readArrayList
 * with no marker. Any change to field order or encoding must be made in writeToParcel and
 * createFromParcel together, or every later read shifts.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvolix.kryten.model.MoonPhase;

import java.util.List;

import org.joda.time.DateTime;

import parcels.DateTimeParcelHelper;

@SuppressWarnings("WeakerAccess")
final class ForecastDay extends SunMoonDataValue {

    /**
     * One static helper serves both the writes below and, through getParcelConverter, the reads in
     * CREATOR.
     */
    private static final DateTimeParcelHelper parcelConverter = new DateTimeParcelHelper();
    public static final Parcelable.Creator<ForecastDay> CREATOR = new Parcelable.Creator<ForecastDay>() {
        @Override
        public ForecastDay createFromParcel(Parcel in) {
            // Java evaluates constructor arguments left to right, so each readInt consumes the
            // next marker in write order. For a null sunrise and a set sunset, the parcel holds 1,
            // then 0 followed by the sunset's encoding. The moon phase list has no marker because
            // writeList encodes it by itself; its elements are loaded with SunMoonData's class
            // loader.
            return new ForecastDay(
                    in.readInt() == 0 ? getParcelConverter().read(in) : null,
                    in.readInt() == 0 ? getParcelConverter().read(in) : null,
                    in.readInt() == 0 ? getParcelConverter().read(in) : null,
                    in.readInt() == 0 ? getParcelConverter().read(in) : null,
                    in.readInt() == 0 ? getParcelConverter().read(in) : null,
                    in.readInt() == 0 ? getParcelConverter().read(in) : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? getParcelConverter().read(in) : null,
                    in.readInt() == 0 ? getParcelConverter().read(in) : null,
                    in.readArrayList(SunMoonModule.SunMoonData.class.getClassLoader()),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null);
        }

        @Override
        public ForecastDay[] newArray(int size) {
            return new ForecastDay[size];
        }
    };

    ForecastDay(DateTime sunriseTime,
                DateTime sunsetTime,
                DateTime firstLightTime,
                DateTime lastLightTime,
                DateTime uvStartTime,
                DateTime uvEndTime,
                String uvMessage,
                DateTime moonriseTime,
                DateTime moonsetTime,
                List<MoonPhase> moonPhases,
                String uvAttributionAppText,
                String uvAttributionImage,
                String uvAttributionUrl) {
        super(sunriseTime, sunsetTime, firstLightTime, lastLightTime, uvStartTime,
                uvEndTime, uvMessage, moonriseTime, moonsetTime, moonPhases,
                uvAttributionAppText, uvAttributionImage, uvAttributionUrl);
    }

    static DateTimeParcelHelper getParcelConverter() {
        return parcelConverter;
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A marker of 1 means null; the reader tests only for 0, so both sides must keep this
        // convention.
        if (getSunriseTime() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcelConverter.write(getSunriseTime(), parcel);
        }
        if (getSunsetTime() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcelConverter.write(getSunsetTime(), parcel);
        }
        if (getFirstLightTime() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcelConverter.write(getFirstLightTime(), parcel);
        }
        if (getLastLightTime() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcelConverter.write(getLastLightTime(), parcel);
        }
        if (getUvStartTime() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcelConverter.write(getUvStartTime(), parcel);
        }
        if (getUvEndTime() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcelConverter.write(getUvEndTime(), parcel);
        }
        if (getUvMessage() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            // The UV message is a plain string, so it is written directly rather than through the
            // date-time helper.
            parcel.writeString(getUvMessage());
        }
        if (getMoonriseTime() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcelConverter.write(getMoonriseTime(), parcel);
        }
        if (getMoonsetTime() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcelConverter.write(getMoonsetTime(), parcel);
        }
        // No marker here, matching the unmarked readArrayList in CREATOR.
        parcel.writeList(getMoonPhases());
        if (getUvAttributionAppText() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcel.writeString(getUvAttributionAppText());
        }
        if (getUvAttributionImage() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcel.writeString(getUvAttributionImage());
        }
        // Last field written, matching CREATOR's final argument.
        if (getUvAttributionUrl() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcel.writeString(getUvAttributionUrl());
        }
    }
}
