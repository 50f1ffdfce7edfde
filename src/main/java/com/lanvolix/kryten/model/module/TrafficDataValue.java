package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.AdSize;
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
        dest.writeList(getMedia());
        dest.writeInt(isEnabled() ? 1 : 0);
    }

    public static final Parcelable.Creator<TrafficDataValue> CREATOR = new Parcelable.Creator<TrafficDataValue>() {
        @Override
        public TrafficDataValue createFromParcel(Parcel in) {
            return new TrafficDataValue(
                    in.readArrayList(TrafficModule.TrafficItem.class.getClassLoader()),
                    in.readString(),
                    in.readString(),
                    in.readArrayList(TrafficModule.TrafficItem.class.getClassLoader()),
                    in.readInt() != 0);
        }

        @Override
        public TrafficDataValue[] newArray(int size) {
            return new TrafficDataValue[size];
        }
    };
}
