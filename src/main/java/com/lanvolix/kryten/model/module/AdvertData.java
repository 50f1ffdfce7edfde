/*
 * Value class for the advert data of an advertisement module. It holds an ad type index, targeting
 * extras, ad sizes, a unit id and a time value, and exposes them through the AdvertisementData
 * getters. The builder collects the same five values, refuses to build until each is set, and then
 * constructs a ModuleDetails from them. equals() and hashCode() cover exactly these five values.
 */
package com.lanvolix.kryten.model.module;

import com.google.android.gms.ads.AdSize;

import java.util.List;
import java.util.Map;

abstract class AdvertData extends AdvertisementModule.AdvertisementData {
    private final int mrecIndex;
    private final Map<String, String> advertTargeting;
    private final List<AdSize> sizes;
    private final String unitId;
    private final long loadedTime;

    /**
     * The map, list and id must be non-null and fail here with a NullPointerException naming the
     * field. The two primitive values accept anything.
     */
    AdvertData(int mrecIndex,
               Map<String, String> advertTargeting,
               List<AdSize> sizes,
               String unitId,
               long loadedTime) {
        this.mrecIndex = mrecIndex;
        if (advertTargeting == null) {
            throw new NullPointerException("Null advertTargeting");
        }
        this.advertTargeting = advertTargeting;
        if (sizes == null) {
            throw new NullPointerException("Null sizes");
        }
        this.sizes = sizes;
        if (unitId == null) {
            throw new NullPointerException("Null unitId");
        }
        this.unitId = unitId;
        this.loadedTime = loadedTime;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AdvertisementModule.AdvertisementData) {
            AdvertisementModule.AdvertisementData that = (AdvertisementModule.AdvertisementData) o;
            // Compares through the AdvertisementData getters rather than the fields, so any
            // implementation with equal values counts as equal. mrecIndex matches getAdType(), the
            // targeting getExtras(), the sizes getAds(), unitId getId() and loadedTime
            // getTimeout().
            return (this.mrecIndex == that.getAdType())
                    && (this.advertTargeting.equals(that.getExtras()))
                    && (this.sizes.equals(that.getAds()))
                    && (this.unitId.equals(that.getId()))
                    && (this.loadedTime == that.getTimeout());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds each field in with multiply-then-xor. Example: 1 times 1000003 is 1000003, and xor
        // with mrecIndex 2 gives 1000001 before the next field.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= mrecIndex;
        h$ *= 1000003;
        h$ ^= advertTargeting.hashCode();
        h$ *= 1000003;
        h$ ^= sizes.hashCode();
        h$ *= 1000003;
        h$ ^= unitId.hashCode();
        h$ *= 1000003;
        // Folds the long's high 32 bits into its low bits. The compound assignment then narrows
        // the result to int.
        h$ ^= (loadedTime >>> 32) ^ loadedTime;
        return h$;
    }

    @Override
    public Map<String, String> getExtras() {
        return advertTargeting;
    }

    @Override
    public long getTimeout() {
        return loadedTime;
    }

    @Override
    public int getAdType() {
        return mrecIndex;
    }

    @Override
    public List<AdSize> getAds() {
        return sizes;
    }

    @Override
    public String getId() {
        return unitId;
    }

    @Override
    public String toString() {
        return "Data{"
                + "mrecIndex=" + mrecIndex
                + ", advertTargeting=" + advertTargeting
                + ", sizes=" + sizes
                + ", unitId=" + unitId
                + ", loadedTime=" + loadedTime
                + "}";
    }

    /**
     * Uses boxed Integer and Long so that build() can tell an unset value from 0.
     */
    static class AdvertDataBuilder extends AdvertisementModule.AdvertisementData.AdvertisementDataBuilder {
        private Integer mrecIndex;
        private Map<String, String> advertTargeting;
        private List<AdSize> sizes;
        private String unitId;
        private Long loadedTime;

        @Override
        public AdvertisementModule.AdvertisementData.AdvertisementDataBuilder setAdType(int mrecIndex) {
            this.mrecIndex = mrecIndex;
            return this;
        }

        @Override
        public AdvertisementModule.AdvertisementData.AdvertisementDataBuilder setExtras(Map<String, String> advertTargeting) {
            if (advertTargeting == null) {
                throw new NullPointerException("Null advertTargeting");
            }
            this.advertTargeting = advertTargeting;
            return this;
        }

        @Override
        public AdvertisementModule.AdvertisementData.AdvertisementDataBuilder setAds(List<AdSize> sizes) {
            if (sizes == null) {
                throw new NullPointerException("Null sizes");
            }
            this.sizes = sizes;
            return this;
        }

        @Override
        public AdvertisementModule.AdvertisementData.AdvertisementDataBuilder setId(String unitId) {
            if (unitId == null) {
                throw new NullPointerException("Null unitId");
            }
            this.unitId = unitId;
            return this;
        }

        @Override
        public AdvertisementModule.AdvertisementData.AdvertisementDataBuilder setTimeout(long loadedTime) {
            this.loadedTime = loadedTime;
            return this;
        }

        @Override
        public AdvertisementModule.AdvertisementData build() {
            // Lists every unset property in one message. For example, with only the id missing it
            // throws "Missing required properties: unitId".
            if (mrecIndex == null || advertTargeting == null || sizes == null || unitId == null || loadedTime == null) {
                StringBuilder missing = new StringBuilder();
                if (mrecIndex == null) {
                    missing.append(" mrecIndex");
                }
                if (advertTargeting == null) {
                    missing.append(" advertTargeting");
                }
                if (sizes == null) {
                    missing.append(" sizes");
                }
                if (unitId == null) {
                    missing.append(" unitId");
                }
                if (loadedTime == null) {
                    missing.append(" loadedTime");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // After the check above, the boxed values unbox without a null.
            return new ModuleDetails(
                    mrecIndex,
                    advertTargeting,
                    sizes,
                    unitId,
                    loadedTime);
        }
    }
}
