/*
 * Rebuilds a video playlist value from a Parcel through the CREATOR, and writeToParcel writes the
 * video list as its only content.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;

import com.brightcove.player.model.Video;
import com.lanvolix.kryten.model.module.VideoModule.VideoData;

import java.util.List;

/**
 * Parcels only the video list.
 */
final class VideoPlaylistDataParcel extends VideoPlaylistData {
    public static final Creator<VideoPlaylistDataParcel> CREATOR = new Creator<VideoPlaylistDataParcel>() {
        @Override
        public VideoPlaylistDataParcel createFromParcel(Parcel in) {
            // Read with VideoData's class loader. The Video elements must be types that writeList
            // can write.
            List<Video> videos = in.readArrayList(VideoData.class.getClassLoader());
            return new VideoPlaylistDataParcel(videos);
        }

        @Override
        public VideoPlaylistDataParcel[] newArray(int size) {
            return new VideoPlaylistDataParcel[size];
        }
    };

    VideoPlaylistDataParcel(List<Video> videos) {
        super(videos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Paired with readArrayList in the CREATOR. A null list is written with a null marker and
        // reads back as null.
        dest.writeList(getVideos());
    }

}
