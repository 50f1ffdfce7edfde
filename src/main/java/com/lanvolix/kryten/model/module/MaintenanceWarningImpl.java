/*
 * Moves the four warning strings (heading, body, footer data and click-through URL) through a
 * Parcel in one fixed order. Null values pass through writeString and readString without extra
 * flags.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of MaintenanceWarningData. writeToParcel and the CREATOR keep one field order.
 */
final class MaintenanceWarningImpl extends MaintenanceWarningData {

    MaintenanceWarningImpl(String heading, String body, String footerData, String clickthroughUrl) {
        super(heading, body, footerData, clickthroughUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getHeading());
        dest.writeString(getBody());
        dest.writeString(getFooterData());
        dest.writeString(getClickthroughUrl());
    }

    public static final Parcelable.Creator<MaintenanceWarningImpl> CREATOR = new Parcelable.Creator<MaintenanceWarningImpl>() {
        @Override
        public MaintenanceWarningImpl createFromParcel(Parcel in) {
            // The strings are matched to constructor parameters by position, so inserting or
            // reordering a field on one side shifts every later value on the other.
            return new MaintenanceWarningImpl(
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString());
        }

        @Override
        public MaintenanceWarningImpl[] newArray(int size) {
            return new MaintenanceWarningImpl[size];
        }
    };
}
