/*
 * Three strings go into the Parcel and come back without presence flags, because writeString and
 * readString carry null themselves.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of FireSeason. writeToParcel and the CREATOR keep one field order.
 */
final class FireSeasonImpl extends FireSeason {

    FireSeasonImpl(String title, String status, String text) {
        super(title, status, text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getLevel());
        dest.writeString(getTitle());
        dest.writeString(getDescription());
    }

    public static final Parcelable.Creator<FireSeasonImpl> CREATOR = new Parcelable.Creator<FireSeasonImpl>() {
        @Override
        public FireSeasonImpl createFromParcel(Parcel in) {
            // Each string read fills the constructor parameter at its position, so the first value
            // written becomes title, the second status and the third text.
            return new FireSeasonImpl(
                    in.readString(),
                    in.readString(),
                    in.readString());
        }

        @Override
        public FireSeasonImpl[] newArray(int size) {
            return new FireSeasonImpl[size];
        }
    };
}
