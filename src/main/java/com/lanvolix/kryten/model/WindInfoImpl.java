/*
 * Carries a wind value across a Parcel: writeToParcel flattens the five fields, and CREATOR reads
 * them back in the same sequence into a new instance. The direction travels as its enum constant
 * name and the two speeds as ints, each behind a presence flag. The two text fields go through
 * writeString, which records null itself.
 */
package com.lanvolix.kryten.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of a wind value. Every field may be null.
 */
final class WindInfoImpl extends AbstractWindInfo {

    WindInfoImpl(Wind.CompassDirection direction, String directionName, Integer speed, String description, Integer gustSpeed) {
        super(direction, directionName, speed, description, gustSpeed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes direction, direction name, speed, description and gust speed; the CREATOR reads them
     * back in this order. Each value is preceded by 1 for null or 0 for present.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (getDirection() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getDirection().name());
        }
        // No flag is needed here, because readString gives back null for a null written by
        // writeString.
        dest.writeString(getDirectionName());
        if (getSpeed() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(getSpeed());
        }
        dest.writeString(getDescription());
        if (getGustSpeed() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(getGustSpeed());
        }
    }

    public static final Parcelable.Creator<WindInfoImpl> CREATOR = new Parcelable.Creator<WindInfoImpl>() {
        @Override
        public WindInfoImpl createFromParcel(Parcel in) {
            // valueOf throws IllegalArgumentException if the stored name matches no
            // CompassDirection constant.
            Wind.CompassDirection direction = in.readInt() == 0 ? Wind.CompassDirection.valueOf(in.readString()) : null;
            String directionName = in.readString();
            // The flag is read first and the value only when the flag is 0. For a speed of 15 and
            // no gust, the parcel holds 0 and 15, then later a 1 with no gust value after it.
            Integer speed = in.readInt() == 0 ? in.readInt() : null;
            String description = in.readString();
            Integer gustSpeed = in.readInt() == 0 ? in.readInt() : null;
            return new WindInfoImpl(direction, directionName, speed, description, gustSpeed);
        }

        @Override
        public WindInfoImpl[] newArray(int size) {
            return new WindInfoImpl[size];
        }
    };
}
