/*
 * Module payload for traffic cameras. TrafficData carries media sizes, a footer, a disclaimer, an
 * enabled flag and a list of TrafficItem cameras, each with a URL, name, title and GeoPoint
 * location. Concrete data comes from TrafficCameraSummaryImpl.Builder for the module and
 * TrafficCameraImpl.Builder for items, and buildModule wraps built data in a TrafficModule.
 * TrafficItem adds image URLs stamped in time buckets and an ordering by latitude, then longitude.
 */
package com.lanvolix.kryten.model.module;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.model.GeoPoint;

import java.util.List;

import com.google.android.gms.ads.AdSize;

public class TrafficModule extends Module<TrafficModule.TrafficData> {

    public static final Parcelable.Creator<TrafficModule> CREATOR = new Parcelable.Creator<TrafficModule>() {
        @Override
        public TrafficModule createFromParcel(Parcel parcel) {
            return new TrafficModule(parcel);
        }

        @Override
        public TrafficModule[] newArray(int size) {
            return new TrafficModule[size];
        }
    };

    public TrafficModule(TrafficData data) {
        super(data);
    }

    protected TrafficModule(Parcel parcel) {
        super(parcel);
    }

    public static TrafficData.TrafficDataBuilder newBuilder() {
        return new TrafficCameraSummaryImpl.Builder();
    }

    @Override
    protected Class<TrafficData> getDataClass() {
        return TrafficData.class;
    }

    @Override
    public ModuleType getType() {
        return ModuleType.TRAFFIC;
    }

    public abstract static class TrafficData implements Parcelable {
        public abstract List<AdSize> getMedia();

        public abstract String getFooter();

        public abstract String getDisclaimer();

        public abstract List<TrafficItem> getItems();

        public abstract boolean isEnabled();

        public abstract static class TrafficDataBuilder implements ModuleMarker<TrafficModule> {

            public abstract TrafficDataBuilder setEnabled(boolean enabled);

            public abstract TrafficDataBuilder setMedia(List<AdSize> media);

            public abstract TrafficDataBuilder setFooter(String footer);

            public abstract TrafficDataBuilder setDisclaimer(String disclaimer);

            public abstract TrafficDataBuilder setItems(List<TrafficItem> trafficItems);

            public abstract TrafficData build();

            /**
             * build() runs before the module is created, so any check in the concrete builder
             * applies first.
             */
            public TrafficModule buildModule() {
                return new TrafficModule(build());
            }
        }

    }

    public abstract static class TrafficItem implements Comparable<TrafficItem>, Parcelable {
        /**
         * The timestamp is kept per instance. Starting at -1 means the first getTimestampedUrl
         * call with a positive interval finds -1 plus the interval below the current time and
         * stamps the URL with the current time.
         */
        private long timestamp = -1;

        public abstract String getUrl();

        public abstract String getName();

        public abstract String getTitle();

        public abstract GeoPoint getLocation();

        /**
         * Returns the image URL with a cache-busting timestamp that only changes once the
         * configured refresh interval has passed.
         */
        public String getTimestampedUrl() {
            final long now = System.currentTimeMillis();
            final long buffer = App.requireInstance().getConfig().getPollInterval();
            // The poll interval is compared against milliseconds. For example, with an interval of
            // 60000 and a timestamp of 1000, a call at 50000 keeps 1000 because 61000 is not below
            // 50000, while a call at 70000 resets the timestamp to 70000.
            if (this.timestamp + buffer < now) {
                this.timestamp = now;
            }
            // The stamp is appended as a query parameter named t. A URL that already has a t
            // parameter gets a second one instead of a replacement.
            return Uri.parse(getUrl())
                    .buildUpon()
                    .appendQueryParameter("t", String.valueOf(timestamp))
                    .build()
                    .toString();
        }

        @Override
        public int compareTo(TrafficItem other) {
            // The delta is the other item's latitude minus this one's, and a negative delta
            // returns -1. With this at -33 and the other at -34, the delta is -1, so this item
            // sorts first. Ascending sorts therefore run from higher to lower latitude, and at
            // equal latitude from higher to lower longitude. Both locations must be non-null.
            final double deltaLatitude = other.getLocation().getLatitude() - getLocation().getLatitude();
            if (deltaLatitude < 0) {
                return -1;
            }
            if (deltaLatitude > 0) {
                return 1;
            }

            final double deltaLongitude = other.getLocation().getLongitude() - getLocation().getLongitude();
            if (deltaLongitude < 0) {
                return -1;
            }
            if (deltaLongitude > 0) {
                return 1;
            }
            // 0 is returned only when both latitude and longitude are exactly equal, so two
            // cameras at one point are not told apart by this ordering.
            return 0;
        }

        /**
         * The item builder has setters for name, URL and location, but none for title.
         */
        public static Builder newBuilder() {
            return new TrafficCameraImpl.Builder();
        }

        public abstract static class Builder {
            public abstract Builder setName(String name);

            public abstract Builder setUrl(String url);

            public abstract Builder setLocation(GeoPoint point);

            public abstract TrafficItem build();
        }
    }
}
