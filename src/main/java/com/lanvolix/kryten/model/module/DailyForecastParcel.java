/*
 * Writes a daily forecast into an Android Parcel and rebuilds it from one. writeToParcel and the
 * CREATOR's createFromParcel form a pair that must stay in step: the writer emits values in a
 * fixed order, and the reader consumes them in exactly that order, with each optional scalar
 * guarded by an int presence flag. Both times pass through the single static DateTimeParcelHelper.
 * Icons go as enum names, temperatures as plain ints, and the list and nested objects use Parcel's
 * own list and parcelable writers.
 */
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
 * Adds only the Parcelable half, since the constructor passes every value to DailyForecast and the
 * writer reads them back through its getters. A value added there must be added at the same
 * position in both writeToParcel and createFromParcel here.
 */
final class DailyForecastParcel extends DailyForecast {
    DailyForecastParcel(
            DateTime start,
            DateTime issuedAt,
            WeatherIcon dayIcon,
            String summary,
            Integer minTemp,
            Integer maxTemp,
            WeatherIcon overnightIcon,
            WeatherIcon morningIcon,
            WeatherIcon afternoonIcon,
            WeatherIcon eveningIcon,
            List<ForecastAdditional> additional,
            HazardInfo hazard,
            ForecastEntry heatAlert,
            String source) {
        super(
                start,
                issuedAt,
                dayIcon,
                summary,
                minTemp,
                maxTemp,
                overnightIcon,
                morningIcon,
                afternoonIcon,
                eveningIcon,
                additional,
                hazard,
                heatAlert,
                source);
    }

    /**
     * The one shared converter, used for both the start and issuedAt times on write and on read.
     */
    static DateTimeParcelHelper getBuilder() {
        return BUILDER;
    }

    private static final DateTimeParcelHelper BUILDER = new DateTimeParcelHelper();

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    // Each nullable value is preceded by 0 when present and 1 when absent.
    @Override
    public void writeToParcel(Parcel out, int flags) {
        DateTimeParcelHelper converter = BUILDER;
        // start has no presence flag, so the reader always converts the first value back into
        // start.
        converter.toParcel(getStart(), out);
        if (getIssuedAt() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            converter.toParcel(getIssuedAt(), out);
        }
        if (getDayIcon() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            // Icons are stored by enum constant name and read back with WeatherIcon.valueOf, which
            // throws IllegalArgumentException for a name that is no longer a WeatherIcon constant,
            // so renaming a constant breaks reading parcels that carry the old name.
            out.writeString(getDayIcon().name());
        }
        if (getSummary() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(getSummary());
        }
        if (getMinTemp() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            // The Integer is unboxed here and the flag above has already ruled out null. For
            // example, minTemp 12 writes 0 then 12, while a null minTemp writes only 1.
            out.writeInt(getMinTemp());
        }
        if (getMaxTemp() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeInt(getMaxTemp());
        }
        if (getOvernightIcon() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(getOvernightIcon().name());
        }
        if (getMorningIcon() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(getMorningIcon().name());
        }
        if (getAfternoonIcon() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(getAfternoonIcon().name());
        }
        if (getEveningIcon() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(getEveningIcon().name());
        }
        // The list, hazard and heatAlert carry no flag of their own, because Parcel writes its own
        // marker for a null list or parcelable.
        out.writeList(getAdditional());
        // flags are passed through so the nested parcelables are written in the same context as
        // this object.
        out.writeParcelable(getHazard(), flags);
        out.writeParcelable(getHeatAlert(), flags);
        if (getSource() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(getSource());
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<DailyForecastParcel> CREATOR =
            new Parcelable.Creator<DailyForecastParcel>() {
                @Override
                public DailyForecastParcel createFromParcel(Parcel in) {
                    // Java evaluates constructor arguments left to right, so each readInt flag
                    // test runs just before the value it guards, matching the write order. Moving
                    // one argument would shift every later read.
                    DailyForecastParcel result =
                            new DailyForecastParcel(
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
                public DailyForecastParcel[] newArray(int size) {
                    // Parcel calls this when reading arrays of this type, and every slot starts as
                    // null.
                    return new DailyForecastParcel[size];
                }
            };
}
