/*
 * Makes TidesDataValue parcelable. writeToParcel emits the disclaimers, the key string, the
 * entries, two flags as ints and two ad size lists, in that order, and CREATOR reads them back in
 * the same order into the constructor.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.android.gms.ads.AdSize;

@SuppressWarnings("WeakerAccess")
final class SponsorSet extends TidesDataValue {

    public static final Parcelable.Creator<SponsorSet> CREATOR = new Parcelable.Creator<SponsorSet>() {
        @Override
        public SponsorSet createFromParcel(Parcel in) {
            // The string written from getKey comes back as the imageUrl argument. Both lists are
            // loaded with TidesData's class loader. Flags are written as 1 or 0 and decoded by
            // comparing with 1.
            return new SponsorSet(
                    in.readArrayList(TidesModule.TidesData.class.getClassLoader()),
                    in.readString(),
                    in.readArrayList(TidesModule.TidesData.class.getClassLoader()),
                    in.readInt() == 1,
                    in.readInt() == 1,
                    TrafficDataValue.readAdSizes(in),
                    TrafficDataValue.readAdSizes(in));
        }

        @Override
        public SponsorSet[] newArray(int size) {
            return new SponsorSet[size];
        }
    };

    SponsorSet(
            List<String> disclaimers,
            String imageUrl,
            List<TidesModule.TideEntry> tideEntries,
            boolean secondLevelAdEnabled,
            boolean homeAdEnabled,
            List<AdSize> secondLevelAdSize,
            List<AdSize> homeScreenAdSize) {
        super(disclaimers, imageUrl, tideEntries, secondLevelAdEnabled, homeAdEnabled, secondLevelAdSize, homeScreenAdSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(getDisclaimers());
        dest.writeString(getKey());
        dest.writeList(getEntries());
        dest.writeInt(isSecondLevelAdEnabled() ? 1 : 0);
        dest.writeInt(isHomeAdEnabled() ? 1 : 0);
        // Ad size lists go through TrafficDataValue's helpers, so their format matches the
        // readAdSizes calls in CREATOR.
        TrafficDataValue.writeAdSizes(dest, getSecondLevelAdSizes());
        TrafficDataValue.writeAdSizes(dest, getHomeAdSizes());
    }

}
