/*
 * Jackson builds radar image details through create, which hands the radar name, the image and
 * list URLs, and the timestamp to ImageryValue.
 */
package com.lanvolix.kryten.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public abstract class RadarInfo {
    /**
     * The JSON key timeISO feeds getTimeIso. Reading it as a Joda DateTime needs an ObjectMapper
     * that supports Joda types.
     */
    @JsonCreator
    public static RadarInfo create(@JsonProperty("radarName") String radarName, @JsonProperty("imageUrl")
            String imageUrl, @JsonProperty("imageListUrl") String imageListUrl, @JsonProperty("timeISO")
            DateTime timeIso) {
        return new ImageryValue(radarName, imageUrl, imageListUrl, timeIso);
    }

    public abstract DateTime getTimeIso();

    public abstract String getImageUrl();

    public abstract String getImageListUrl();

    public abstract String getRadarName();
}
