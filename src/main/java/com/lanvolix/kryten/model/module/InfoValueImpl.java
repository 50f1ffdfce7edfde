/*
 * Two strings go through the Parcel, and either may be null, with no flags.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of InfoValue. writeToParcel and the CREATOR keep one field order.
 */
final class InfoValueImpl extends InfoValue {

    InfoValueImpl(String text, String title) {
        super(text, title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
        dest.writeString(getCode());
    }

    public static final Parcelable.Creator<InfoValueImpl> CREATOR = new Parcelable.Creator<InfoValueImpl>() {
        @Override
        public InfoValueImpl createFromParcel(Parcel in) {
            // The first string read becomes the constructor's text and the second its title, so
            // the order in writeToParcel decides which value lands where.
            return new InfoValueImpl(
                    in.readString(),
                    in.readString());
        }

        @Override
        public InfoValueImpl[] newArray(int size) {
            return new InfoValueImpl[size];
        }
    };
}
