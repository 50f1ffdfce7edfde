/*
 * Parcelable form of warning data. It writes the active flag, name, optional code, level name and
 * two lists, and CREATOR reads them back in that order to rebuild the object through the
 * constructor.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvolix.kryten.service.dto.WeatherResult;
import com.lanvolix.kryten.ui.warning.WeatherWarnLevel;

import java.util.List;

final class WarningInfo extends WarningDataImpl {
    WarningInfo(boolean active, String name, String code, WeatherWarnLevel level, List<WarningModule.Warning> warnings, List<WeatherResult.WarningPreview> links) {
        super(active, name, code, level, warnings, links);
    }

    public static final Parcelable.Creator<WarningInfo> CREATOR = new Parcelable.Creator<WarningInfo>() {
        @Override
        public WarningInfo createFromParcel(Parcel in) {
            // Reads in exactly the order writeToParcel() writes, and any reordering on either side
            // shifts every later value. Enum.valueOf throws if the level name does not match a
            // WeatherWarnLevel constant.
            return new WarningInfo(in.readInt() == 1 ? true : false, in.readString(), in.readInt() == 0 ? in.readString() : null, Enum.valueOf(WeatherWarnLevel.class, in.readString()), in.readArrayList(WarningModule.WarningData.class.getClassLoader()), in.readArrayList(WarningModule.WarningData.class.getClassLoader()));
        }

        @Override
        public WarningInfo[] newArray(int size) {
            return new WarningInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isActive() ? 1 : 0);
        dest.writeString(getName());
        // A null code is written as the flag 1 with no string. Otherwise the flag 0 is followed by
        // the code, and the reader takes a string only after a 0.
        if (getCode() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getCode());
        }
        dest.writeString(getLevel().name());
        dest.writeList(getWarnings());
        dest.writeList(getLinks());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
