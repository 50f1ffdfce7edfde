/*
 * Turns a weather segment's date and three optional measurements into an Android Parcel and
 * rebuilds the segment from one. Each nullable Double is written as an int marker, followed by the
 * value when there is one, and the CREATOR reads the markers back in the same positions.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;
import org.joda.time.DateTime;
import parcels.DateTimeParcelHelper;

/**
 * Parcelable form of SegmentData. writeToParcel and the CREATOR keep one field order.
 */
final class ParcelableSegmentData extends SegmentData {

    ParcelableSegmentData(DateTime date, Double snow, Double rain, Double windChill) {
        super(date, snow, rain, windChill);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        DateTimeParcelHelper.writeDateTime(dest, getDate());
        // Marker 1 means null and nothing follows, while 0 means a double follows. With snow null
        // and rain 2.5, the date is followed by int 1, int 0 and double 2.5.
        if (getSnow() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeDouble(getSnow());
        }
        if (getRain() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeDouble(getRain());
        }
        if (getWindChill() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeDouble(getWindChill());
        }
    }

    public static final Parcelable.Creator<ParcelableSegmentData> CREATOR = new Parcelable.Creator<ParcelableSegmentData>() {
        @Override
        public ParcelableSegmentData createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the date is read first and each marker
            // just before its own value.
            return new ParcelableSegmentData(
                    DateTimeParcelHelper.readDateTime(in),
                    in.readInt() == 0 ? (Double) in.readDouble() : null,
                    in.readInt() == 0 ? (Double) in.readDouble() : null,
                    in.readInt() == 0 ? (Double) in.readDouble() : null);
        }

        @Override
        public ParcelableSegmentData[] newArray(int size) {
            return new ParcelableSegmentData[size];
        }
    };
}
