package com.lanvolix.kryten.dto.trafficcam;

import com.google.gson.annotations.SerializedName;

/**
 * One video of a location in the multimedia reply.
 */
public class VideoData {

    @SerializedName("name")
    private String name;

    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
