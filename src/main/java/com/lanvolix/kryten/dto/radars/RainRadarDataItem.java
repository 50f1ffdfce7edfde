package com.lanvolix.kryten.dto.radars;

import com.google.gson.annotations.SerializedName;

/**
 * One frame of a radar or rain forecast series: the image path under the radar image root, and
 * the time it shows, as the server words it.
 */
public class RainRadarDataItem {

    @SerializedName("url")
    private String url;

    @SerializedName("longDateTime")
    private String longDateTime;

    public String getUrl() {
        return url;
    }

    public String getLongDateTime() {
        return longDateTime;
    }
}
