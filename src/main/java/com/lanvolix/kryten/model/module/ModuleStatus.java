/*
 * Parcels a temperature and a weather icon, both optional, stored by ForecastInfo. Each value is
 * written as a flag int: 1 for null, or 0 followed by the value. createFromParcel reads the same
 * flags in the same order, so a null temperature and icon take two ints in total.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;

import com.lanvolix.kryten.model.WeatherIcon;

final class ModuleStatus extends ForecastInfo {
    public static final Creator<ModuleStatus> CREATOR = new Creator<ModuleStatus>() {
        @Override
        public ModuleStatus createFromParcel(Parcel in) {
            Integer temperature = null;
            if (in.readInt() == 0) {
                temperature = in.readInt();
            }
            WeatherIcon icon = null;
            if (in.readInt() == 0) {
                // The icon is sent as its enum constant name and restored with
                // WeatherIcon.valueOf, which throws IllegalArgumentException for a name with no
                // matching constant.
                icon = WeatherIcon.valueOf(in.readString());
            }
            return new ModuleStatus(temperature, icon);
        }

        @Override
        public ModuleStatus[] newArray(int size) {
            return new ModuleStatus[size];
        }
    };

    ModuleStatus(Integer temperature, WeatherIcon forecastIcon) {
        super(temperature, forecastIcon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //noinspection Duplicates
        if (getTemperature() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(getTemperature());
        }

        //noinspection Duplicates
        if (getForecastIcon() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getForecastIcon().name());
        }
    }

}
