/*
 * Holds traffic items, an optional sponsor image URL and sponsor text, ad sizes and an ad flag
 * behind the TrafficData getters, with value equality and a builder. The getters map getFooter to
 * sponsorImageUrl, getDisclaimer to sponsorText, getMedia to adSizes and isEnabled to adEnabled.
 * The builder's build requires the item list, the ad sizes and the flag, then hands all five
 * values to TrafficDataValue's constructor.
 */
package com.lanvolix.kryten.model.module;

import java.util.List;

import com.google.android.gms.ads.AdSize;

/**
 * Immutable value implementation of traffic summary data.
 */
@SuppressWarnings("initialization")
abstract class TrafficCameraSummaryImpl extends TrafficModule.TrafficData {

    private final List<TrafficModule.TrafficItem> trafficCameras;
    private final String sponsorImageUrl;
    private final String sponsorText;
    private final List<AdSize> adSizes;
    private final boolean adEnabled;

    TrafficCameraSummaryImpl(
            List<TrafficModule.TrafficItem> trafficCameras,
            String sponsorImageUrl,
            String sponsorText, List<AdSize> adSizes,
            boolean adEnabled) {
        // The two lists must be non-null; the two sponsor strings may be null.
        if (trafficCameras == null) {
            throw new NullPointerException("Null trafficCameras");
        }
        // Lists are kept as passed, not copied. Later changes a caller makes to them show through
        // getItems and getMedia and alter equals and hashCode.
        this.trafficCameras = trafficCameras;
        this.sponsorImageUrl = sponsorImageUrl;
        this.sponsorText = sponsorText;
        if (adSizes == null) {
            throw new NullPointerException("Null adSizes");
        }
        this.adSizes = adSizes;
        this.adEnabled = adEnabled;
    }

    @Override
    public String toString() {
        return "Data{"
                + "trafficCameras=" + trafficCameras + ", "
                + "sponsorImageUrl=" + sponsorImageUrl + ", "
                + "sponsorText=" + sponsorText + ", "
                + "adSizes=" + adSizes + ", "
                + "adEnabled=" + adEnabled
                + "}";
    }

    @Override
    public List<TrafficModule.TrafficItem> getItems() {
        return trafficCameras;
    }

    @Override
    public String getFooter() {
        return sponsorImageUrl;
    }

    @Override
    public String getDisclaimer() {
        return sponsorText;
    }

    @Override
    public List<AdSize> getMedia() {
        return adSizes;
    }

    @Override
    public boolean isEnabled() {
        return adEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TrafficModule.TrafficData) {
            TrafficModule.TrafficData that = (TrafficModule.TrafficData) o;
            // List equality goes element by element in order, so the same cameras in a different
            // order make two values unequal.
            return (this.trafficCameras.equals(that.getItems()))
                    && ((this.sponsorImageUrl == null) ? (that.getFooter() == null) : this.sponsorImageUrl.equals(that.getFooter()))
                    && ((this.sponsorText == null) ? (that.getDisclaimer() == null) : this.sponsorText.equals(that.getDisclaimer()))
                    && (this.adSizes.equals(that.getMedia()))
                    && (this.adEnabled == that.isEnabled());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.trafficCameras.hashCode();
        h *= 1000003;
        // Null sponsor strings contribute 0, matching the null handling in equals.
        h ^= (sponsorImageUrl == null) ? 0 : this.sponsorImageUrl.hashCode();
        h *= 1000003;
        h ^= (sponsorText == null) ? 0 : this.sponsorText.hashCode();
        h *= 1000003;
        h ^= this.adSizes.hashCode();
        h *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        h ^= adEnabled ? 1231 : 1237;
        return h;
    }

    static class Builder extends TrafficDataBuilder {

        private List<TrafficModule.TrafficItem> trafficCameras;
        private String sponsorImageUrl;
        private String sponsorText;
        private List<AdSize> adSizes;
        /**
         * Boxed so that null marks an unset flag for build's check.
         */
        private Boolean adEnabled;

        Builder() {}

        @Override
        public TrafficModule.TrafficData build() {
            // A builder on which only setItems was called fails with "Missing required properties:
            // adSizes adEnabled".
            String missing = "";
            if (this.trafficCameras == null) {
                missing += " trafficCameras";
            }
            if (this.adSizes == null) {
                missing += " adSizes";
            }
            if (this.adEnabled == null) {
                missing += " adEnabled";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // adEnabled is unboxed here, after the check above has ruled out null.
            return new TrafficDataValue(
                    this.trafficCameras,
                    this.sponsorImageUrl,
                    this.sponsorText,
                    this.adSizes,
                    this.adEnabled);
        }

        @Override
        public TrafficDataBuilder setItems(List<TrafficModule.TrafficItem> value) {
            // Null is rejected at set time, so build reports trafficCameras as missing only when
            // this setter was never called.
            if (value == null) {
                throw new NullPointerException("Null trafficCameras");
            }
            this.trafficCameras = value;
            return this;
        }

        @Override
        public TrafficDataBuilder setFooter(String value) {
            // Null is accepted and clears any earlier value, since the sponsor image URL is
            // optional.
            this.sponsorImageUrl = value;
            return this;
        }

        @Override
        public TrafficDataBuilder setDisclaimer(String value) {
            this.sponsorText = value;
            return this;
        }

        @Override
        public TrafficDataBuilder setMedia(List<AdSize> value) {
            // Null is rejected at set time, so build reports adSizes as missing only when this
            // setter was never called.
            if (value == null) {
                throw new NullPointerException("Null adSizes");
            }
            this.adSizes = value;
            return this;
        }

        @Override
        public TrafficDataBuilder setEnabled(boolean value) {
            // Boxing any value, false included, makes the flag non-null and satisfies build's
            // check.
            this.adEnabled = value;
            return this;
        }
    }

}
