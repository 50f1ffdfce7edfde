/*
 * Adds a Parcelable round trip to advert settings stored in AdvertData: an ad type, a map of
 * string extras, a list of ad sizes, an id and a timeout. writeToParcel and CREATOR handle these
 * in the same order, and TrafficDataValue's helpers write and read the ad sizes on both sides.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;

import com.google.android.gms.ads.AdSize;

import com.lanvolix.kryten.model.module.AdvertisementModule.AdvertisementData;

import java.util.List;
import java.util.Map;

final class ModuleDetails extends AdvertData {
    public static final Creator<ModuleDetails> CREATOR = new Creator<ModuleDetails>() {
        @Override
        public ModuleDetails createFromParcel(Parcel in) {
            int adType = in.readInt();
            // readHashMap returns a raw Map, which the constructor takes as Map<String, String>
            // with no check of the entry types.
            Map extras = in.readHashMap(AdvertisementData.class.getClassLoader());
            // The ad sizes must be read at this point, between the extras and the id, because
            // writeToParcel writes them there.
            List<AdSize> ads = TrafficDataValue.readAdSizes(in);
            String id = in.readString();
            long timeout = in.readLong();
            return new ModuleDetails(adType, extras, ads, id, timeout);
        }

        @Override
        public ModuleDetails[] newArray(int size) {
            return new ModuleDetails[size];
        }
    };

    ModuleDetails(int adType, Map<String, String> extras, List<AdSize> ads, String id, long timeout) {
        super(adType, extras, ads, id, timeout);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getAdType());
        dest.writeMap(getExtras());
        TrafficDataValue.writeAdSizes(dest, getAds());
        dest.writeString(getId());
        dest.writeLong(getTimeout());
    }

}
