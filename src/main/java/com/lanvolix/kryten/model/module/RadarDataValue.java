/*
 * Copies radar data through an Android Parcel as a completeness flag, two strings and the image
 * list. The CREATOR reads them back in the same order and passes them to the constructor in the
 * same positions.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Parcelable form of RadarDataImpl. writeToParcel and the CREATOR keep one field order.
 */
final class RadarDataValue extends RadarDataImpl {

    RadarDataValue(boolean complete, String radarName, String imageListUrl, List<RadarModule.RadarImage> radarImages) {
        super(complete, radarName, imageListUrl, radarImages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes out as 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(isComplete() ? 1 : 0);
        dest.writeString(getRadarName());
        dest.writeString(getImageListUrl());
        // Paired with readArrayList in the CREATOR, which uses RadarImage's class loader to
        // rebuild the elements. Each element must be a type writeList can write.
        dest.writeList(getRadarImages());
    }

    public static final Parcelable.Creator<RadarDataValue> CREATOR = new Parcelable.Creator<RadarDataValue>() {
        @Override
        public RadarDataValue createFromParcel(Parcel in) {
            return new RadarDataValue(
                    in.readInt() != 0,
                    in.readString(),
                    in.readString(),
                    in.readArrayList(RadarModule.RadarImage.class.getClassLoader()));
        }

        @Override
        public RadarDataValue[] newArray(int size) {
            return new RadarDataValue[size];
        }
    };
}
