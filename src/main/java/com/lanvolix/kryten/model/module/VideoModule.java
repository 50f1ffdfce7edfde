/*
 * Module payload holding a list of Brightcove Video objects; VideoData is also a WeatherItem.
 * newBuilder hands out a VideoPlaylistData.VideoPlaylistDataBuilder, and its buildModule wraps the
 * built data in a VideoModule. CREATOR and the Parcel constructor restore modules through the
 * Module base.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.brightcove.player.model.Video;
import com.lanvolix.kryten.model.WeatherItem;

import java.util.List;

public class VideoModule extends Module<VideoModule.VideoData> {

    public static final Parcelable.Creator<VideoModule> CREATOR = new Parcelable.Creator<VideoModule>() {
        @Override
        public VideoModule createFromParcel(Parcel parcel) {
            return new VideoModule(parcel);
        }

        @Override
        public VideoModule[] newArray(int size) {
            return new VideoModule[size];
        }
    };

    public VideoModule(VideoData data) {
        super(data);
    }

    protected VideoModule(Parcel parcel) {
        super(parcel);
    }

    public static VideoData.VideoDataBuilder newBuilder() {
        return new VideoPlaylistData.VideoPlaylistDataBuilder();
    }

    @Override
    protected Class<VideoData> getDataClass() {
        return VideoData.class;
    }

    @Override
    public ModuleType getType() {
        return ModuleType.VIDEO;
    }

    public abstract static class VideoData implements Parcelable, WeatherItem {
        public abstract List<Video> getVideos();

        /**
         * Walks the list in order and returns the first non-null entry: for [null, a, b] it
         * returns a. An empty list, or one holding only nulls, returns null, so callers must check
         * the result.
         */
        public Video getFirstVideo() {
            for (Video video : getVideos()) {
                if (video != null) {
                    return video;
                }
            }
            return null;
        }

        public abstract static class VideoDataBuilder implements ModuleMarker<VideoModule> {
            public abstract VideoDataBuilder setVideos(List<Video> videoData);

            public abstract VideoData build();

            /**
             * build() runs first, so a builder whose list was never set fails before any module is
             * created.
             */
            public VideoModule buildModule() {
                return new VideoModule(build());
            }
        }
    }
}
