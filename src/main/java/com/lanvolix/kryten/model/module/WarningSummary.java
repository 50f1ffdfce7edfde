/*
 * Parcelable form of a warning summary. It writes the name, code, warning flag, text and level
 * name, and CREATOR reads them back in the same order to rebuild the object through the
 * constructor.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvolix.kryten.ui.warning.WeatherWarnLevel;

final class WarningSummary extends WarningValue {
    WarningSummary(String warningName, String warningCode, boolean hasWarning, String text, WeatherWarnLevel level) {
        super(warningName, warningCode, hasWarning, text, level);
    }

    public static final Parcelable.Creator<WarningSummary> CREATOR = new Parcelable.Creator<WarningSummary>() {
        @Override
        public WarningSummary createFromParcel(Parcel in) {
            // The order read here must match writeToParcel(): name, code, flag, the text written
            // from getHtml(), then the level. The level is restored by its enum name.
            return new WarningSummary(in.readString(), in.readString(), in.readInt() == 1 ? true : false, in.readString(), Enum.valueOf(WeatherWarnLevel.class, in.readString()));
        }

        @Override
        public WarningSummary[] newArray(int size) {
            return new WarningSummary[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getWarningName());
        dest.writeString(getWarningCode());
        dest.writeInt(getHasWarning() ? 1 : 0);
        dest.writeString(getHtml());
        dest.writeString(getWarnLevel().name());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
