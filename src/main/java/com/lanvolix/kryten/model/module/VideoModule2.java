package com.lanvolix.kryten.model.module;

import android.os.Parcel;

import com.brightcove.player.model.Video;
import com.lanvolix.kryten.model.module.VideoModule.VideoData;

import java.util.List;

/**
 * Parcels only the video list.
 */
final class VideoModule2 extends VideoPlaylistData {
    public static final Creator<VideoModule2> CREATOR = new Creator<VideoModule2>() {
        @Override
        public VideoModule2 createFromParcel(Parcel in) {
            // Read with VideoData's class loader. The Video elements must be types that writeList
            // can write.
            List<Video> videos = in.readArrayList(VideoData.class.getClassLoader());
            return new VideoModule2(videos);
        }

        @Override
        public VideoModule2[] newArray(int size) {
            return new VideoModule2[size];
        }
    };

    VideoModule2(List<Video> videos) {
        super(videos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(getVideos());
    }

}
