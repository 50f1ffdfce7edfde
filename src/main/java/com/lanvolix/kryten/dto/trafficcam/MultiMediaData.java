package com.lanvolix.kryten.dto.trafficcam;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/** Class that represents multimedia data returned by web service. */
public class MultiMediaData {
  /**
   * Map containing traffic cam data for all locations.
   */
  @SerializedName("trafficCams")
  private Map<String, List<TrafficCamData>> trafficCams;
  
  @SerializedName("videos")
  private Map<String, List<VideoData>> videos;
  
  /**
   * Builds a new wrapper on every call around the same map instance.
   */
  public TrafficCams getTrafficCams() {
    return new TrafficCams(trafficCams);
  }
  
  /**
   * Null when the response has no "videos" key.
   */
  public Map<String, List<VideoData>> getVideos() {
  	return videos;
  }
}
