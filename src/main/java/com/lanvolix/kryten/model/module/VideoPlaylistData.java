/*
 * Value holder for the video playlist payload, which has one required list. A null list is
 * rejected by the constructor, by setVideos and by build, and build returns a
 * VideoPlaylistDataParcel holding the list. equals accepts any VideoData whose getVideos list is
 * equal.
 */
package com.lanvolix.kryten.model.module;

import com.brightcove.player.model.Video;
import com.lanvolix.kryten.model.module.VideoModule.VideoData;

import java.util.List;
import java.util.Objects;

abstract class VideoPlaylistData extends VideoData {

    private final List<Video> videoPlaylist;

    VideoPlaylistData(List<Video> videoPlaylist) {
        // With the list required here, getFirstVideo can iterate it without a null check.
        Objects.requireNonNull(videoPlaylist, "Null videoPlaylist");
        this.videoPlaylist = videoPlaylist;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof VideoData) {
            VideoData that = (VideoData) o;
            return videoPlaylist.equals(that.getVideos());
        }
        return false;
    }

    @Override
    public List<Video> getVideos() {
        return videoPlaylist;
    }

    @Override
    public int hashCode() {
        // The list hash XOR 1000003 uses only the list, the same value equals compares, so equal
        // objects of this class hash alike.
        return videoPlaylist.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return "Data{videoPlaylist=" + videoPlaylist + "}";
    }

    static class VideoPlaylistDataBuilder extends VideoDataBuilder {
        private List<Video> videoPlaylist;

        @Override
        public VideoData build() {
            // Names of unset required properties are gathered into one string. Because setVideos
            // already rejects null, this only fails when setVideos was never called, and then the
            // message reads "Missing required properties: videoPlaylist".
            String missing = "";
            if (videoPlaylist == null) {
                missing += " videoPlaylist";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new VideoPlaylistDataParcel(videoPlaylist);
        }

        @Override
        public VideoDataBuilder setVideos(List<Video> videoPlaylist) {
            if (videoPlaylist == null) {
                throw new NullPointerException("Null videoPlaylist");
            }
            // The list reference is kept rather than copied, so changes made to it before build
            // appear in the built data.
            this.videoPlaylist = videoPlaylist;
            return this;
        }
    }
}
