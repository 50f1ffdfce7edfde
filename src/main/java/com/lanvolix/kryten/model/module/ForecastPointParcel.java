/*
 * Parcels one hourly forecast point by writing daytime, time, temperature, precipitation, wind and
 * symbol in that fixed order, and CREATOR reads them back in the same order before calling the
 * ForecastSegment constructor. Nullable doubles are written as a marker int, 0 followed by the
 * value or 1 alone, and the DateTime goes through one shared DateTimeParcelHelper.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvolix.kryten.model.Wind;

import org.joda.time.DateTime;

import parcels.DateTimeParcelHelper;

final class ForecastPointParcel extends ForecastSegment {

    /**
     * One DateTimeParcelHelper is shared by all instances to read and write the DateTime.
     */
    private static final DateTimeParcelHelper codec = new DateTimeParcelHelper();
    public static final Parcelable.Creator<ForecastPointParcel> CREATOR = new Parcelable.Creator<ForecastPointParcel>() {

        @Override
        public ForecastPointParcel createFromParcel(Parcel in) {
            // Only the value 1 reads back as daytime, matching the 1 or 0 written by
            // writeToParcel.
            boolean daytime = in.readInt() == 1;
            DateTime time = getCodec().read(in);
            // The marker is read first; 0 means a double follows, any other value yields null
            // without consuming more.
            Double temperature = in.readInt() == 0 ? in.readDouble() : null;
            Double precipitation = in.readInt() == 0 ? in.readDouble() : null;
            // The wind is read with HourlyForecast's class loader.
            Wind wind = in.readParcelable(FortyEightHourlyModule.HourlyForecast.class.getClassLoader());
            @SymbolType int symbol = in.readInt();
            return new ForecastPointParcel(daytime, time, temperature, precipitation, wind, symbol);
        }

        @Override
        public ForecastPointParcel[] newArray(int size) {
            return new ForecastPointParcel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(isDaytime() ? 1 : 0);
        getCodec().write(getTime(), out);
        // For example, a temperature of 21.5 writes 0 then 21.5, while a null temperature writes
        // just 1.
        if (getTemperature() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeDouble(getTemperature());
        }
        if (getPrecipitation() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeDouble(getPrecipitation());
        }
        out.writeParcelable(getWind(), flags);
        out.writeInt(getSymbol());
    }

    ForecastPointParcel(boolean daytime, DateTime time, Double temperature, Double precipitation, Wind wind, @SymbolType int symbol) {
        super(daytime, time, temperature, precipitation, wind, symbol);
    }

    /**
     * Static so the static CREATOR and the instance writer use the same helper.
     */
    static DateTimeParcelHelper getCodec() {
        return codec;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
