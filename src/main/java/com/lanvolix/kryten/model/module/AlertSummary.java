/*
 * Parcelable form of a tide entry with a location, tide type, optional height and date-time.
 * writeToParcel and CREATOR must keep the same order: location, tide type name, a height marker (1
 * for null, or 0 followed by the string), then the serialized DateTime.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvolix.kryten.service.dto.TidesDto;

import org.joda.time.DateTime;

final class AlertSummary extends TideEntryValue {

    AlertSummary(String location, TidesDto.TideType tideType, String height, DateTime dateTime) {
        super(location, tideType, height, dateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getLocation());
        // The tide type travels as its enum name and is restored with valueOf, so it must be
        // non-null when writing and the name must exist when reading.
        dest.writeString(getTideType().name());
        if (getHeight() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getHeight());
        }
        // The DateTime goes through Java serialization, and CREATOR casts it back.
        dest.writeSerializable(getDateTime());
    }

    public static final Parcelable.Creator<AlertSummary> CREATOR = new Parcelable.Creator<AlertSummary>() {
        @Override
        public AlertSummary createFromParcel(Parcel in) {
            String location = in.readString();
            TidesDto.TideType type = TidesDto.TideType.valueOf(in.readString());
            String height = null;
            // A marker of 0 means a height string follows. A marker of 1 leaves height null, which
            // keeps the read position aligned with the writer.
            if (in.readInt() == 0) {
                height = in.readString();
            }
            DateTime date = (DateTime) in.readSerializable();
            return new AlertSummary(location, type, height, date);
        }

        @Override
        public AlertSummary[] newArray(int size) {
            return new AlertSummary[size];
        }
    };
}
