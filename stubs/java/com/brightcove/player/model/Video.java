// Stands in for the Brightcove player SDK's Video (com.brightcove.player.model), which no registry serves.
package com.brightcove.player.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A video of a playlist: its id and its text properties (name, stillImageUri, publishedDate, ...).
 */
public class Video implements Parcelable, java.io.Serializable {

    /**
     * This stub defines only the still image key, while the SDK's Video.Fields declares many
     * property keys.
     */
    public static final class Fields {
        public static final String STILL_IMAGE_URI = "stillImageUri";

        private Fields() {
        }
    }

    private final String id;
    private final Map<String, String> properties;

    public Video(String id, Map<String, String> properties) {
        this.id = id;
        this.properties = new HashMap<>(properties);
    }

    public String getId() {
        return id;
    }

    public String getStringProperty(String key) {
        return properties.get(key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Video && java.util.Objects.equals(id, ((Video) o).id)
                && properties.equals(((Video) o).properties);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, properties);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(properties.size());
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            String id = in.readString();
            int size = in.readInt();
            Map<String, String> properties = new HashMap<>();
            for (int i = 0; i < size; i++) {
                properties.put(in.readString(), in.readString());
            }
            return new Video(id, properties);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
