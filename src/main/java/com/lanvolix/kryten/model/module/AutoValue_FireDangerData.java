/*
 * Packs six fire danger fields into a Parcel and rebuilds them. The two index values are written
 * as ints behind a presence flag (0 then the value, or 1 alone), the text fields go through
 * writeString, and the last field goes through writeList.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Parcelable form of FireDangerData. writeToParcel and the CREATOR keep one field order.
 */
final class AutoValue_FireDangerData extends FireDangerData {

    AutoValue_FireDangerData(String dailyObservation, Integer dailyObservationIndex, String forecast, Integer forecastIndex, String text, List<String> periods) {
        super(dailyObservation, dailyObservationIndex, forecast, forecastIndex, text, periods);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getSummary());
        if (getObservedDangerIndex() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(getObservedDangerIndex());
        }
        dest.writeString(getDangerText());
        if (getForecastDangerIndex() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(getForecastDangerIndex());
        }
        dest.writeString(getFooter());
        dest.writeList(getNotes());
    }

    public static final Parcelable.Creator<AutoValue_FireDangerData> CREATOR = new Parcelable.Creator<AutoValue_FireDangerData>() {
        @Override
        public AutoValue_FireDangerData createFromParcel(Parcel in) {
            // Arguments are read left to right and passed to the constructor by position, so the
            // nth value written fills the nth constructor parameter, whatever the getter names
            // say. A first index of 3 with the second index absent reads back as 0 and 3, then
            // later a lone 1.
            return new AutoValue_FireDangerData(
                    in.readString(),
                    in.readInt() == 0 ? (Integer) in.readInt() : null,
                    in.readString(),
                    in.readInt() == 0 ? (Integer) in.readInt() : null,
                    in.readString(),
                    in.readArrayList(FireWeatherModule.FireWeatherForecast.class.getClassLoader()));
        }

        @Override
        public AutoValue_FireDangerData[] newArray(int size) {
            return new AutoValue_FireDangerData[size];
        }
    };
}
