/*
 * Wraps ad slot settings (an id, a list of AdSize values, a numeric ad type, a timeout and string
 * extras) as a Module payload and maps the ad type to a view-type resource id. A module comes
 * either from a builder, whose buildModule wraps the built data, or from a Parcel through CREATOR
 * and the protected Parcel constructor. The Parcel constructor leaves all reading to the Module
 * base.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvolix.kryten.R;

import java.util.List;
import java.util.Map;

import com.google.android.gms.ads.AdSize;

public class AdvertisementModule extends Module<AdvertisementModule.AdvertisementData> {

    public static final Parcelable.Creator<AdvertisementModule> CREATOR = new Parcelable.Creator<AdvertisementModule>() {
        @Override
        public AdvertisementModule createFromParcel(Parcel parcel) {
            return new AdvertisementModule(parcel);
        }

        @Override
        public AdvertisementModule[] newArray(int size) {
            return new AdvertisementModule[size];
        }
    };

    public AdvertisementModule(AdvertisementData data) {
        super(data);
    }

    @Override
    public int getViewType() {
        // Ad types 1 to 4 select the matching itemType id. Any other value, such as 0 or 5, throws
        // IllegalStateException, so data built with such a type cannot be given a view type.
        switch (getData().getAdType()) {
            case 1:
                return R.id.itemType_module_advertisement_1;
            case 2:
                return R.id.itemType_module_advertisement_2;
            case 3:
                return R.id.itemType_module_advertisement_3;
            case 4:
                return R.id.itemType_module_advertisement_4;
            default:
                // The type is appended with no separator, so type 5 gives the message "No ID for
                // MREC5".
                throw new IllegalStateException("No ID for MREC" + getData().getAdType());
        }
    }

    protected AdvertisementModule(Parcel parcel) {
        super(parcel);
    }

    public static AdvertisementData.AdvertisementDataBuilder newBuilder() {
        // The concrete builder is AdvertData.AdvertDataBuilder. Callers see it only through the
        // abstract AdvertisementDataBuilder setters.
        return new AdvertData.AdvertDataBuilder();
    }

    @Override
    protected Class<AdvertisementData> getDataClass() {
        return AdvertisementData.class;
    }

    @Override
    public ModuleType getType() {
        return ModuleType.ADVERTISEMENT;
    }

    public abstract static class AdvertisementData implements Parcelable {
        public abstract String getId();

        public abstract List<AdSize> getAds();

        public abstract int getAdType();

        public abstract long getTimeout();

        public abstract Map<String, String> getExtras();

        public abstract static class AdvertisementDataBuilder implements ModuleMarker<AdvertisementModule> {
            public abstract AdvertisementDataBuilder setId(String id);

            public abstract AdvertisementDataBuilder setAds(List<AdSize> ads);

            public abstract AdvertisementDataBuilder setAdType(int adType);

            public abstract AdvertisementDataBuilder setTimeout(long timeout);

            public abstract AdvertisementDataBuilder setExtras(Map<String, String> extras);

            public abstract AdvertisementData build();

            /**
             * build() runs first, so any check the concrete build performs happens before a module
             * exists.
             */
            public AdvertisementModule buildModule() {
                return new AdvertisementModule(build());
            }
        }
    }
}
