/*
 * Defines the radar module and its two payload types. RadarData holds the completeness flag, name,
 * list URL and images, and RadarImage holds one image URL with an optional time. builder() hands
 * out a RadarDataImpl.RadarDataBuilder, whose buildModule wraps the built data in a RadarModule,
 * and RadarImage.builder() hands out RadarImageData's builder. Restoring from a Parcel goes
 * through CREATOR to the Module Parcel constructor.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvolix.kryten.model.WeatherItem;

import java.util.List;

import org.joda.time.DateTime;

import app.util.ArrayUtils;

public class RadarModule extends Module<RadarModule.RadarData> {
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<RadarModule> CREATOR = new Parcelable.Creator<RadarModule>() {
        @Override
        public RadarModule createFromParcel(Parcel in) {
            return new RadarModule(in);
        }

        @Override
        public RadarModule[] newArray(int size) {
            return new RadarModule[size];
        }
    };

    public static abstract class RadarImage implements Parcelable, Comparable<RadarImage> {

        public abstract String getImageUrl();

        public abstract DateTime getDateTime();

        // Images without a time sort after the others.
        @Override
        public int compareTo(RadarImage other) {
            // Example: sorting images timed 10:00, untimed and 09:00 gives 09:00, 10:00, then the
            // untimed one. Two untimed images compare as 0, so a stable sort keeps them in their
            // original order.
            if (getDateTime() == null) {
                return other.getDateTime() == null ? 0 : 1;
            }
            if (other.getDateTime() == null) {
                return -1;
            }

            return getDateTime().compareTo(other.getDateTime());
        }

        public static RadarImageBuilder builder() {
            return new RadarImageData.RadarImageDataBuilder();
        }

        public static abstract class RadarImageBuilder {
            public abstract RadarImageBuilder setImageUrl(String url);

            public abstract RadarImageBuilder setDateTime(DateTime dateTime);

            public abstract RadarImage build();
        }
    }

    public static abstract class RadarData implements WeatherItem, Parcelable {

        public abstract boolean isComplete();

        public abstract String getRadarName();

        public abstract String getImageListUrl();

        public abstract List<RadarImage> getRadarImages();

        public boolean hasImages() {
            // Delegates the emptiness test on the image list to ArrayUtils.isNotEmpty.
            return ArrayUtils.isNotEmpty(getRadarImages());
        }

        public static abstract class RadarDataBuilder implements Module.ModuleMarker<RadarModule> {
            public abstract RadarDataBuilder setComplete(boolean complete);

            public abstract RadarDataBuilder setRadarName(String radarName);

            public abstract RadarDataBuilder setImageListUrl(String imageListUrl);

            public abstract RadarDataBuilder setRadarImages(List<RadarImage> images);

            public abstract RadarModule.RadarData build();

            public RadarModule buildModule() {
                // Calls build(), so a builder that lacks required values throws before any module
                // exists.
                return new RadarModule(build());
            }
        }
    }

    protected RadarModule(Parcel in) {
        super(in);
    }

    public RadarModule(RadarData data) {
        super(data);
    }

    public static RadarModule.RadarData.RadarDataBuilder builder() {
        // Each call returns a new builder with every value unset.
        return new RadarDataImpl.RadarDataBuilder();
    }

    @Override
    protected Class<RadarModule.RadarData> getDataClass() {
        return RadarModule.RadarData.class;
    }

    @Override
    public Module.ModuleType getType() {
        return Module.ModuleType.RADAR;
    }
}
