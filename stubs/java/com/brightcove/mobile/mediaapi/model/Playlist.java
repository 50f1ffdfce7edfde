// Stand-in for the Brightcove Media API SDK (com.brightcove.mobile.mediaapi, in no registry): Playlist.
package com.brightcove.mobile.mediaapi.model;

import java.util.List;

public class Playlist {
    private final long id;
    private final List<Long> videoIds;

    public Playlist(long id, List<Long> videoIds) {
        this.id = id;
        this.videoIds = videoIds;
    }

    public long getId() {
        return id;
    }

    public List<Long> getVideoIds() {
        return videoIds;
    }
}
