/*
 * Writes weather observations to an Android Parcel as a list followed by two strings, and the
 * CREATOR reads them back in that order. The written getters match the constructor's observations,
 * locationName and providedBy parameters by position.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvolix.kryten.model.Observation;
import java.util.List;

/**
 * Parcelable form of WeatherObservationsImpl. writeToParcel and the CREATOR keep one field order.
 */
final class WeatherObservationsValue extends WeatherObservationsImpl {

    WeatherObservationsValue(List<Observation> observations, String locationName, String providedBy) {
        super(observations, locationName, providedBy);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back with WeatherObservationsImpl's class loader, so each element must be a type
        // writeList can write and that loader can resolve.
        dest.writeList(getMeasures());
        dest.writeString(getSummary());
        dest.writeString(getIcon());
    }

    public static final Parcelable.Creator<WeatherObservationsValue> CREATOR = new Parcelable.Creator<WeatherObservationsValue>() {
        @Override
        public WeatherObservationsValue createFromParcel(Parcel in) {
            return new WeatherObservationsValue(
                    in.readArrayList(WeatherObservationsImpl.class.getClassLoader()),
                    in.readString(),
                    in.readString());
        }

        @Override
        public WeatherObservationsValue[] newArray(int size) {
            return new WeatherObservationsValue[size];
        }
    };
}
