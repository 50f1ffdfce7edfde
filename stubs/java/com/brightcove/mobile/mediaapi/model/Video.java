// Stand-in for the Brightcove Media API SDK (com.brightcove.mobile.mediaapi, in no registry): Video.
package com.brightcove.mobile.mediaapi.model;

public class Video {
    private final long id;
    private final String name;
    private final String flvUrl;

    public Video(long id, String name, String flvUrl) {
        this.id = id;
        this.name = name;
        this.flvUrl = flvUrl;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFlvUrl() {
        return flvUrl;
    }
}
