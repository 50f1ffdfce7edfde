/*
 * Jackson builds these objects through the static create factories. The outer keys location and
 * cameras go to TrafficCamsDto, and each element of cameras passes through TrafficCam.create into
 * TrafficCamDto. A camera's name comes from the capitalised key Location, while the outer object
 * reads lower-case location.
 */
package com.lanvolix.kryten.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Traffic cameras for one location, built as TrafficCamsDto.
 */
public abstract class TrafficCams {

    @JsonCreator
    public static TrafficCams create(@JsonProperty("location") String location,
                                         @JsonProperty("cameras") List<TrafficCam> cameras) {
        return new TrafficCamsDto(location, cameras);
    }

    public abstract List<TrafficCam> getCameras();

    public abstract String getLocation();

    public static abstract class TrafficCam {

        @JsonCreator
        public static TrafficCam create(@JsonProperty("lat") double lat,
                                        @JsonProperty("lon") double lon,
                                        @JsonProperty("Location") String location,
                                        @JsonProperty("camURL") String camUrl) {
            return new TrafficCamDto(lat, lon, location, camUrl);
        }

        public abstract double getLat();

        public abstract double getLon();

        public abstract String getLocation();

        public abstract String getCamUrl();
    }
}
