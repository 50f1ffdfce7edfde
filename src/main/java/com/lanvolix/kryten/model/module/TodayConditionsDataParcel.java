/*
 * Parcelable form of today's conditions: title, subtitle, sunrise and sunset, four weather icons,
 * a list of additional forecasts, hazard info and an astro forecast entry. writeToParcel and
 * createFromParcel must move through the same sequence. createFromParcel depends on Java
 * evaluating constructor arguments left to right, so each marker read is directly followed by its
 * value read. Date-times go through one shared DateTimeParcelHelper, icons travel as enum names,
 * and the last three values use the Parcel list and parcelable helpers.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvolix.kryten.model.ForecastAdditional;
import com.lanvolix.kryten.model.ForecastEntry;
import com.lanvolix.kryten.model.HazardInfo;
import com.lanvolix.kryten.model.WeatherIcon;

import java.util.List;

import org.joda.time.DateTime;

import parcels.DateTimeParcelHelper;

final class TodayConditionsDataParcel extends TodayConditionsDataValue {

    /**
     * A single helper instance serves every write and read. getDataBuilder returns this same
     * instance.
     */
    private static final DateTimeParcelHelper CONVERTER = new DateTimeParcelHelper();

    TodayConditionsDataParcel(String title, String subtitle, DateTime sunrise, DateTime sunset, WeatherIcon iconDay,
            WeatherIcon iconAfternoon, WeatherIcon iconMorning, WeatherIcon iconEvening,
            List<ForecastAdditional> additionalForecasts, HazardInfo hazard, ForecastEntry astro) {
        super(title, subtitle, sunrise, sunset, iconDay, iconAfternoon, iconMorning, iconEvening, additionalForecasts,
                hazard, astro);
    }

    static DateTimeParcelHelper getDataBuilder() {
        return CONVERTER;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nullable value is preceded by a marker: 1 for null, 0 when the value follows.
        if (getTitle() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getTitle());
        }
        if (getSubtitle() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getSubtitle());
        }
        if (getSunrise() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            CONVERTER.writeDateTime(getSunrise(), dest);
        }
        if (getSunset() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            CONVERTER.writeDateTime(getSunset(), dest);
        }
        if (getIconDay() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            // Icons are written as enum names and restored with WeatherIcon.valueOf, so the
            // constant names must match on both sides.
            dest.writeString(getIconDay().name());
        }
        if (getIconAfternoon() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getIconAfternoon().name());
        }
        if (getIconMorning() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getIconMorning().name());
        }
        if (getIconEvening() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getIconEvening().name());
        }
        // These three values carry no null marker of their own: writeList and writeParcelable
        // record a null themselves, and the matching reads return null for it.
        dest.writeList(getAdditionalForecasts());
        dest.writeParcelable(getHazard(), flags);
        dest.writeParcelable(getAstro(), flags);
    }

    public static final Parcelable.Creator<TodayConditionsDataParcel> CREATOR = new Parcelable.Creator<TodayConditionsDataParcel>() {
        @Override
        public TodayConditionsDataParcel createFromParcel(Parcel in) {
            return new TodayConditionsDataParcel(
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? getDataBuilder().readDateTime(in) : null,
                    (in.readInt() == 0) ? getDataBuilder().readDateTime(in) : null,
                    (in.readInt() == 0) ? WeatherIcon.valueOf(in.readString()) : null,
                    (in.readInt() == 0) ? WeatherIcon.valueOf(in.readString()) : null,
                    (in.readInt() == 0) ? WeatherIcon.valueOf(in.readString()) : null,
                    (in.readInt() == 0) ? WeatherIcon.valueOf(in.readString()) : null,
                    in.readArrayList(ZaldaDor.ZaldaDorData.class.getClassLoader()),
                    (HazardInfo) in.readParcelable(ZaldaDor.ZaldaDorData.class.getClassLoader()),
                    (ForecastEntry) in.readParcelable(ZaldaDor.ZaldaDorData.class.getClassLoader())
            );
        }

        @Override
        public TodayConditionsDataParcel[] newArray(int size) {
            return new TodayConditionsDataParcel[size];
        }
    };
}
