/*
 * Jackson reads a radar image set from JSON: two flags, a name, a location and an ordered list of
 * images, each with a validity time and a URL. The @JsonCreator factories pass these values to
 * concrete classes, and callers read them through the abstract getters.
 */
package com.lanvolix.kryten.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.joda.time.DateTime;

public abstract class ImageSetDto {

    /**
     * isImageSetComplete is a boxed Boolean and may be null, while isNational is a primitive
     * boolean and can never be null.
     */
    @JsonCreator
    public static ImageSetDto create(
        @JsonProperty("isImageSetComplete") Boolean isImageSetComplete,
        @JsonProperty("isNational") boolean isNational,
        @JsonProperty("name") String name,
        @JsonProperty("location") String location,
        @JsonProperty("imageList") List<ImageItemDto> imageList) {
        return new RainRadar(isImageSetComplete, isNational, name, location, imageList);
    }

    public abstract List<ImageItemDto> getImageList();

    public abstract String getName();

    public abstract String getLocation();

    public abstract Boolean getImageSetComplete();

    public abstract boolean isNational();

    public abstract static class ImageItemDto {

        /**
         * validFromISO is bound straight to a Joda DateTime rather than kept as a String, so
         * callers get a parsed time.
         */
        @JsonCreator
        public static ImageItemDto create(
            @JsonProperty("validFromISO") DateTime validFromIso,
            @JsonProperty("url") String url) {
            return new RainRadarImage(validFromIso, url);
        }

        public abstract String getUrl();

        public abstract DateTime getValidFromIso();
    }
}
