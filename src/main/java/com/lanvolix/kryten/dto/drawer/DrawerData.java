/*
 * Gson target for the drawer json: three lists under the keys Videos, TrafficCams and RainRadars,
 * the last holding RainRadarData objects.
 */
package com.lanvolix.kryten.dto.drawer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * POJO for json data unmarshalling
 * 
 */
public class DrawerData implements Serializable
{
    @SerializedName("Videos")
    private List<String> videos;
    @SerializedName("TrafficCams")
    private List<String> trafficCams;
    @SerializedName("RainRadars")
    private List<RainRadarData> rainRadars;

    /**
     * Each getter returns the deserialized list itself, or null when the json left out that key.
     */
    public List<RainRadarData> getRainRadars()
    {
        return rainRadars;
    }

    public List<String> getTrafficCams()
    {
        return trafficCams;
    }

    public List<String> getVideos()
    {
        return videos;
    }
}
