/*
 * Writes a traffic camera summary to an Android Parcel as the item list, two strings, an optional
 * list of ad sizes and an enabled flag, in the order the constructor takes them. Ad sizes are
 * written by hand as width and height ints, so writeAdSizes and readAdSizes must stay exact
 * mirrors of each other.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.AdSize;
import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable form of TrafficCameraSummaryImpl. writeToParcel and the CREATOR keep one field order.
 */
final class TrafficDataValue extends TrafficCameraSummaryImpl {

    TrafficDataValue(List<TrafficModule.TrafficItem> trafficCameras, String sponsorImageUrl, String sponsorText, List<AdSize> adSizes, boolean adEnabled) {
        super(trafficCameras, sponsorImageUrl, sponsorText, adSizes, adEnabled);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(getItems());
        dest.writeString(getFooter());
        dest.writeString(getDisclaimer());
        writeAdSizes(dest, getMedia());
        dest.writeInt(isEnabled() ? 1 : 0);
    }

    static void writeAdSizes(Parcel dest, List<AdSize> adSizes) {
        if (adSizes == null) {
            // A count of -1 marks a null list, so readers can tell it from an empty list, which is
            // written as 0.
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(adSizes.size());
        // Each size adds width and then height. For 320x50 and 300x250 the stream holds 2, 320,
        // 50, 300, 250. Elements must be non-null because both dimensions are read.
        for (AdSize adSize : adSizes) {
            dest.writeInt(adSize.getWidth());
            dest.writeInt(adSize.getHeight());
        }
    }

    static List<AdSize> readAdSizes(Parcel in) {
        int count = in.readInt();
        // Any negative count gives null, and 0 gives an empty list.
        if (count < 0) {
            return null;
        }
        List<AdSize> adSizes = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Width is read before height because constructor arguments are evaluated left to
            // right.
            adSizes.add(new AdSize(in.readInt(), in.readInt()));
        }
        return adSizes;
    }

    public static final Parcelable.Creator<TrafficDataValue> CREATOR = new Parcelable.Creator<TrafficDataValue>() {
        @Override
        public TrafficDataValue createFromParcel(Parcel in) {
            return new TrafficDataValue(
                    in.readArrayList(TrafficModule.TrafficItem.class.getClassLoader()),
                    in.readString(),
                    in.readString(),
                    readAdSizes(in),
                    in.readInt() != 0);
        }

        @Override
        public TrafficDataValue[] newArray(int size) {
            return new TrafficDataValue[size];
        }
    };
}
