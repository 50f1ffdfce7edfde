package com.lanvolix.kryten.model.module;

import parcels.DateTimeParcelHelper;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvolix.kryten.model.ForecastAdditional;
import com.lanvolix.kryten.model.ForecastEntry;
import com.lanvolix.kryten.model.HazardInfo;
import com.lanvolix.kryten.model.WeatherIcon;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Parcelable form of DailyForecast. writeToParcel and CREATOR must handle the fields in exactly
 * the same order, or every later field is misread.
 */
final class DailyForecast2 extends DailyForecast {
    DailyForecast2(
            DateTime start,
            DateTime end,
            WeatherIcon maxTemp,
            String summary,
            Integer nightCount,
            Integer day,
            WeatherIcon rain,
            WeatherIcon maxWind,
            WeatherIcon minTemp,
            WeatherIcon minWind,
            List<ForecastAdditional> additional,
            HazardInfo hazard,
            ForecastEntry icon,
            String caption) {
        super(
                start,
                end,
                maxTemp,
                summary,
                nightCount,
                day,
                rain,
                maxWind,
                minTemp,
                minWind,
                additional,
                hazard,
                icon,
                caption);
    }

    /**
     * The one shared converter, used for both the start and end times on write and on read.
     */
    static DateTimeParcelHelper getBuilder() {
        return BUILDER;
    }

    private static final DateTimeParcelHelper BUILDER = new DateTimeParcelHelper();

    @Override
    public int describeContents() {
        return 0;
    }

    // Each nullable value is preceded by 0 when present and 1 when absent.
    @Override
    public void writeToParcel(Parcel out, int flags) {
        DateTimeParcelHelper converter = BUILDER;
        // The start time is written with no presence flag, so it must not be null here.
        converter.toParcel(getStart(), out);
        if (getEnd() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            converter.toParcel(getEnd(), out);
        }
        if (getMaxTemp() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            // Icons are stored by enum constant name, so renaming a WeatherIcon constant breaks
            // reading parcels that were written before the rename.
            out.writeString(getMaxTemp().name());
        }
        if (getSummary() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(getSummary());
        }
        if (getNightCount() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeInt(getNightCount());
        }
        if (getDay() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeInt(getDay());
        }
        if (getRain() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(getRain().name());
        }
        if (getMaxWind() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(getMaxWind().name());
        }
        if (getMinTemp() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(getMinTemp().name());
        }
        if (getMinWind() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(getMinWind().name());
        }
        // The list, hazard and icon carry no flag of their own, because Parcel writes its own
        // marker for a null list or parcelable.
        out.writeList(getAdditional());
        out.writeParcelable(getHazard(), flags);
        out.writeParcelable(getIcon(), flags);
        if (getCaption() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(getCaption());
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<DailyForecast2> CREATOR =
            new Parcelable.Creator<DailyForecast2>() {
                @Override
                public DailyForecast2 createFromParcel(Parcel in) {
                    // Java evaluates arguments left to right, so each flag read is followed at
                    // once by its value, matching the write order. Reordering these expressions or
                    // the constructor parameters misaligns every field after the change.
                    DailyForecast2 result =
                            new DailyForecast2(
                                    getBuilder().fromParcel(in),
                                    (in.readInt() == 0) ? getBuilder().fromParcel(in) : null,
                                    ((in.readInt() == 0) ? (WeatherIcon.valueOf(in.readString()))
                                            : (WeatherIcon) null),
                                    (in.readInt() == 0) ? (in.readString()) : (String) null,
                                    ((in.readInt() == 0) ? (Integer.valueOf(in.readInt()))
                                            : (Integer) null),
                                    ((in.readInt() == 0) ? (Integer.valueOf(in.readInt()))
                                            : (Integer) null),
                                    ((in.readInt() == 0) ? (WeatherIcon.valueOf(in.readString()))
                                            : (WeatherIcon) null),
                                    ((in.readInt() == 0) ? (WeatherIcon.valueOf(in.readString()))
                                            : (WeatherIcon) null),
                                    ((in.readInt() == 0) ? (WeatherIcon.valueOf(in.readString()))
                                            : (WeatherIcon) null),
                                    ((in.readInt() == 0) ? (WeatherIcon.valueOf(in.readString()))
                                            : (WeatherIcon) null),
                                    in.readArrayList(
                                            LongRangeForecastModule.LongRangeForecastDetail.class
                                                    .getClassLoader()),
                                    (HazardInfo) in.readParcelable(
                                            LongRangeForecastModule.LongRangeForecastDetail.class
                                                    .getClassLoader()),
                                    (ForecastEntry) in.readParcelable(
                                            LongRangeForecastModule.LongRangeForecastDetail.class
                                                    .getClassLoader()),
                                    (in.readInt() == 0) ? in.readString() : null);
                    return result;
                }

                @Override
                public DailyForecast2[] newArray(int size) {
                    return new DailyForecast2[size];
                }
            };
}
