/*
 * Sends six module fields through a Parcel and rebuilds them positionally in CREATOR. Three
 * strings go as they are, the sponsor flag as a nullable Boolean, the hourly list through
 * writeList, and the refresh interval as its enum constant name or null.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvolix.kryten.service.broker.RefreshInterval;
import java.util.List;

/**
 * Parcelable form of ModuleForecast. writeToParcel and the CREATOR keep one field order.
 */
final class ModuleForecastParcel extends ModuleForecast {

    ModuleForecastParcel(String disclaimer, Boolean sponsorEnabled, String sponsorImageUrl, String sponsorDestinationUrl, List<FortyEightHourlyModule.HourlyForecast> hourlyData, RefreshInterval dataInterval) {
        super(disclaimer, sponsorEnabled, sponsorImageUrl, sponsorDestinationUrl, hourlyData, dataInterval);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getTitle());
        if (getSponsorEnabled() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            // A present Boolean becomes two ints: 0, then 1 or 0. False writes 0, 0 and reads back
            // as false, while null writes a lone 1 and reads back as null.
            dest.writeInt(getSponsorEnabled() ? 1 : 0);
        }
        dest.writeString(getSponsorImageUrl());
        dest.writeString(getSponsorDestinationUrl());
        dest.writeList(getHours());
        dest.writeString(getDataInterval() == null ? null : getDataInterval().name());
    }

    /**
     * Turns a null name back into null; any other name must match a constant, or Enum.valueOf
     * throws IllegalArgumentException.
     */
    private static <E extends Enum<E>> E readEnum(Class<E> type, String name) {
        return name == null ? null : Enum.valueOf(type, name);
    }

    public static final Parcelable.Creator<ModuleForecastParcel> CREATOR = new Parcelable.Creator<ModuleForecastParcel>() {
        @Override
        public ModuleForecastParcel createFromParcel(Parcel in) {
            // The hourly list is read with the loader of HourlyForecast, which is used to resolve
            // its parcelable elements.
            return new ModuleForecastParcel(
                    in.readString(),
                    in.readInt() == 0 ? in.readInt() != 0 : null,
                    in.readString(),
                    in.readString(),
                    in.readArrayList(FortyEightHourlyModule.HourlyForecast.class.getClassLoader()),
                    readEnum(RefreshInterval.class, in.readString()));
        }

        @Override
        public ModuleForecastParcel[] newArray(int size) {
            return new ModuleForecastParcel[size];
        }
    };
}
