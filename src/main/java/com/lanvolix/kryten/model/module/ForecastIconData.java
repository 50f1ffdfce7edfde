/*
 * Carries an image URL and an optional Joda DateTime across a Parcel. writeToParcel writes the
 * URL, then an int flag, then the date only when one is present. CREATOR reads the fields back in
 * the same order, so both sides must change together.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.joda.time.DateTime;

import parcels.DateTimeParcelHelper;

final class ForecastIconData extends RadarImageData {

    private static final DateTimeParcelHelper iconAdapter = new DateTimeParcelHelper();

    @Override
    public void writeToParcel(@NonNull Parcel parcel,
                              int flags) {
        parcel.writeString(getImageUrl());
        // A missing date is written as flag 1 with nothing after it. A present date is written as
        // flag 0, followed by the helper's encoding.
        if (getDateTime() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            iconAdapter.toParcel(getDateTime(), parcel);
        }
    }

    ForecastIconData(String imageUrl, DateTime dateTime) {
        super(imageUrl, dateTime);
    }

    static DateTimeParcelHelper getIconAdapter() {
        return iconAdapter;
    }

    public static final Parcelable.Creator<ForecastIconData> CREATOR = new Parcelable.Creator<ForecastIconData>() {
        public ForecastIconData createFromParcel(Parcel parcel) {
            return new ForecastIconData(parcel.readString(),
                    parcel.readInt() == 0 ? getIconAdapter().fromParcel(parcel) : null);
        }

        public ForecastIconData[] newArray(int i) {
            return new ForecastIconData[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
