/*
 * Value holder for one radar image: a required image URL and an optional time. equals and hashCode
 * both use these two values, and equals matches any RadarModule.RadarImage through its getters.
 * RadarImageDataBuilder checks the URL in its setter and again in build, then creates a
 * ForecastIconData.
 */
package com.lanvolix.kryten.model.module;

import java.util.Objects;

import org.joda.time.DateTime;

abstract class RadarImageData extends RadarModule.RadarImage {
    private final String imageUrl;
    private final DateTime dateTime;

    RadarImageData(String imageUrl, DateTime dateTime) {
        Objects.requireNonNull(imageUrl, "Null imageUrl");
        this.imageUrl = imageUrl;
        this.dateTime = dateTime;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof RadarModule.RadarImage) {
            RadarModule.RadarImage that = (RadarModule.RadarImage) o;
            // The constructor check means the URL is never null here, so only the time needs a
            // null-safe comparison.
            return imageUrl.equals(that.getImageUrl())
                    && (dateTime == null ? that.getDateTime() == null : dateTime.equals(that.getDateTime()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same XOR-and-multiply scheme as the other value classes in this package, and a
        // null time contributes 0.
        int h = 1000003;
        h ^= imageUrl.hashCode();
        h *= 1000003;
        h ^= (dateTime == null) ? 0 : dateTime.hashCode();
        return h;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public DateTime getDateTime() {
        return dateTime;
    }

    @Override
    public String toString() {
        return "RadarImageData{imageUrl=" + imageUrl + ", dateTime=" + dateTime + "}";
    }

    static class RadarImageDataBuilder extends RadarModule.RadarImage.RadarImageBuilder {
        private String imageUrl;
        private DateTime dateTime;

        @Override
        public RadarModule.RadarImage.RadarImageBuilder setImageUrl(String imageUrl) {
            if (imageUrl == null) {
                throw new NullPointerException("Null imageUrl");
            }
            this.imageUrl = imageUrl;
            return this;
        }

        @Override
        public RadarModule.RadarImage.RadarImageBuilder setDateTime(DateTime dateTime) {
            this.dateTime = dateTime;
            return this;
        }

        @Override
        public RadarModule.RadarImage build() {
            // The setter already rejects null, so this check fails only when setImageUrl was never
            // called, giving "Missing required properties: imageUrl".
            String missing = "";
            if (this.imageUrl == null) {
                missing += " imageUrl";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new ForecastIconData(this.imageUrl, this.dateTime);
        }
    }
}
