/*
 * Four strings are written to the Parcel and read back with no presence flags, since writeString
 * and readString handle null.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of ImageValue. writeToParcel and the CREATOR keep one field order.
 */
final class ImageValueImpl extends ImageValue {

    ImageValueImpl(String name, String text, String code, String url) {
        super(name, text, code, url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
        dest.writeString(getText());
        dest.writeString(getCode());
        dest.writeString(getUrl());
    }

    public static final Parcelable.Creator<ImageValueImpl> CREATOR = new Parcelable.Creator<ImageValueImpl>() {
        @Override
        public ImageValueImpl createFromParcel(Parcel in) {
            // Values go to the constructor by position (name, then text, code and url), so the
            // write order must match this parameter order.
            return new ImageValueImpl(
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString());
        }

        @Override
        public ImageValueImpl[] newArray(int size) {
            return new ImageValueImpl[size];
        }
    };
}
