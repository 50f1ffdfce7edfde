/*
 * Holds a traffic camera's name, optional status text, image URL and location behind the
 * TrafficItem getters, with value equality and a builder. getTitle returns cameraName and getName
 * returns statusText, while the builder's setName fills cameraName. The builder rejects null in
 * each setter it has and refuses to build until the name, URL and location are all present.
 */
package com.lanvolix.kryten.model.module;

import com.lanvolix.kryten.model.GeoPoint;

/**
 * Immutable value implementation of traffic camera data.
 */
@SuppressWarnings("initialization")
abstract class TrafficCameraImpl extends TrafficModule.TrafficItem {

    private final String cameraName;
    private final String statusText;
    private final String imageUrl;
    private final GeoPoint geo;

    TrafficCameraImpl(
            String cameraName,
            String statusText, String imageUrl,
            GeoPoint geo) {
        // Every field except statusText is checked for null, so only statusText may be null
        // afterwards.
        if (cameraName == null) {
            throw new NullPointerException("Null cameraName");
        }
        this.cameraName = cameraName;
        this.statusText = statusText;
        if (imageUrl == null) {
            throw new NullPointerException("Null imageUrl");
        }
        this.imageUrl = imageUrl;
        if (geo == null) {
            throw new NullPointerException("Null geo");
        }
        this.geo = geo;
    }

    @Override
    public String toString() {
        return "TrafficCamera{"
                + "cameraName=" + cameraName + ", "
                + "statusText=" + statusText + ", "
                + "imageUrl=" + imageUrl + ", "
                + "geo=" + geo
                + "}";
    }

    @Override
    public String getTitle() {
        return cameraName;
    }

    @Override
    public String getName() {
        return statusText;
    }

    @Override
    public String getUrl() {
        return imageUrl;
    }

    @Override
    public GeoPoint getLocation() {
        return geo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TrafficModule.TrafficItem) {
            TrafficModule.TrafficItem that = (TrafficModule.TrafficItem) o;
            // Fields are compared against the other item's getters. statusText is compared with
            // null matching null, so two null texts are equal.
            return (this.cameraName.equals(that.getTitle()))
                    && ((this.statusText == null) ? (that.getName() == null) : this.statusText.equals(that.getName()))
                    && (this.imageUrl.equals(that.getUrl()))
                    && (this.geo.equals(that.getLocation()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.cameraName.hashCode();
        h *= 1000003;
        // A null status text contributes 0, which keeps hashCode consistent with the null handling
        // in equals.
        h ^= (statusText == null) ? 0 : this.statusText.hashCode();
        h *= 1000003;
        h ^= this.imageUrl.hashCode();
        h *= 1000003;
        h ^= this.geo.hashCode();
        return h;
    }

    static class Builder extends TrafficModule.TrafficItem.Builder {

        private String cameraName;
        private String statusText;
        private String imageUrl;
        private GeoPoint geo;

        Builder() {
        }

        @Override
        public TrafficModule.TrafficItem build() {
            // Collects the name of each required property that is still null; a builder given only
            // a name fails with " imageUrl geo" in the message, all reported in one exception.
            String missing = "";
            if (this.cameraName == null) {
                missing += " cameraName";
            }
            if (this.imageUrl == null) {
                missing += " imageUrl";
            }
            if (this.geo == null) {
                missing += " geo";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // statusText is passed on as the builder holds it, with no required check.
            return new ActionModule(
                    this.cameraName,
                    this.statusText,
                    this.imageUrl,
                    this.geo);
        }

        @Override
        public TrafficModule.TrafficItem.Builder setUrl(String value) {
            // Null is rejected at set time, so build reports imageUrl missing only when this
            // setter was never called.
            if (value == null) {
                throw new NullPointerException("Null imageUrl");
            }
            this.imageUrl = value;
            return this;
        }

        @Override
        public TrafficModule.TrafficItem.Builder setLocation(GeoPoint value) {
            if (value == null) {
                throw new NullPointerException("Null geo");
            }
            this.geo = value;
            return this;
        }

        /**
         * setName stores cameraName, the value that getTitle later returns, not statusText.
         */
        @Override
        public TrafficModule.TrafficItem.Builder setName(String value) {
            if (value == null) {
                throw new NullPointerException("Null cameraName");
            }
            this.cameraName = value;
            return this;
        }
    }

}
