/*
 * Value holder for radar data: a completeness flag, an optional radar name and image-list URL, and
 * a required list of radar images. equals and hashCode use the same four values. equals accepts
 * any RadarModule.RadarData by calling its getters, so objects of other implementations compare
 * equal when their values match. RadarDataBuilder collects the values, checks that the flag and
 * the image list were set, and produces a RadarDataValue.
 */
package com.lanvolix.kryten.model.module;

import java.util.List;
import java.util.Objects;

abstract class RadarDataImpl extends RadarModule.RadarData {
    private final boolean complete;
    private final String radarName;
    private final String imageListUrl;
    private final List<RadarModule.RadarImage> radarImages;

    RadarDataImpl(boolean complete, String radarName, String imageListUrl,
            List<RadarModule.RadarImage> radarImages) {
        this.complete = complete;
        this.radarName = radarName;
        this.imageListUrl = imageListUrl;
        // radarImages is the only required reference. radarName and imageListUrl may be null and
        // are treated null-safely in equals, hashCode and toString.
        Objects.requireNonNull(radarImages, "Null radarImages");
        this.radarImages = radarImages;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof RadarModule.RadarData) {
            RadarModule.RadarData that = (RadarModule.RadarData) o;
            // The strings are compared null-safely, and the image list by List.equals, which needs
            // the same images in the same order.
            return complete == that.isComplete()
                    && (radarName == null ? that.getRadarName() == null : radarName.equals(that.getRadarName()))
                    && (imageListUrl == null ? that.getImageListUrl() == null
                            : imageListUrl.equals(that.getImageListUrl()))
                    && radarImages.equals(that.getRadarImages());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds each field in with XOR, then multiplies by 1000003, letting int overflow wrap. The
        // flag contributes 1231 or 1237, the values Boolean.hashCode uses, and null strings
        // contribute 0. The same four fields feed equals, so equal objects get equal hashes.
        int h = 1000003;
        h ^= complete ? 1231 : 1237;
        h *= 1000003;
        h ^= (radarName == null) ? 0 : radarName.hashCode();
        h *= 1000003;
        h ^= (imageListUrl == null) ? 0 : imageListUrl.hashCode();
        h *= 1000003;
        h ^= radarImages.hashCode();
        return h;
    }

    @Override
    public String getImageListUrl() {
        return imageListUrl;
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    @Override
    public List<RadarModule.RadarImage> getRadarImages() {
        return radarImages;
    }

    @Override
    public String getRadarName() {
        return radarName;
    }

    @Override
    public String toString() {
        return "Data{isComplete=" + complete + ", radarName=" + radarName + ", imageListUrl=" + imageListUrl
                + ", radarImages=" + radarImages + "}";
    }

    static class RadarDataBuilder extends RadarModule.RadarData.RadarDataBuilder {
        /**
         * Boxed so that a setComplete that was never called can be told apart from false at build
         * time.
         */
        private Boolean isComplete;
        private String radarName;
        private String imageListUrl;
        private List<RadarModule.RadarImage> radarImages;

        @Override
        public RadarModule.RadarData.RadarDataBuilder setComplete(boolean isComplete) {
            this.isComplete = isComplete;
            return this;
        }

        @Override
        public RadarModule.RadarData.RadarDataBuilder setRadarName(String radarName) {
            this.radarName = radarName;
            return this;
        }

        @Override
        public RadarModule.RadarData.RadarDataBuilder setImageListUrl(String imageListUrl) {
            this.imageListUrl = imageListUrl;
            return this;
        }

        @Override
        public RadarModule.RadarData.RadarDataBuilder setRadarImages(List<RadarModule.RadarImage> radarImages) {
            // Rejects null in the setter, so the error surfaces at the call that passes the bad
            // value.
            if (radarImages == null) {
                throw new NullPointerException("Null radarImages");
            }
            this.radarImages = radarImages;
            return this;
        }

        @Override
        public RadarModule.RadarData build() {
            // Collects every missing name before throwing. For example, a builder with nothing set
            // fails with "Missing required properties: isComplete radarImages".
            String missing = "";
            if (this.isComplete == null) {
                missing += " isComplete";
            }
            if (this.radarImages == null) {
                missing += " radarImages";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new RadarDataValue(
                    this.isComplete.booleanValue(),
                    this.radarName,
                    this.imageListUrl,
                    this.radarImages);
        }
    }
}
