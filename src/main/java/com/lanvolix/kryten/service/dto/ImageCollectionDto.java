/*
 * Jackson turns an attribution JSON object into a list of image links plus a text, using
 * @JsonCreator factories that build concrete values. Each link carries an app image, an image, a
 * name and a URL.
 */
package com.lanvolix.kryten.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public abstract class ImageCollectionDto {

    @JsonCreator
    public static ImageCollectionDto create(
        @JsonProperty("images") List<ImageLinkDto> images,
        @JsonProperty("text") String text) {
        return new FireWeatherAttributionValue(images, text);
    }

    public abstract List<ImageLinkDto> getImages();

    public abstract String getText();

    public abstract static class ImageLinkDto {

        /**
         * All four properties are read as plain strings; none is parsed or checked here, and any
         * of them may be absent from the JSON.
         */
        @JsonCreator
        public static ImageLinkDto create(
            @JsonProperty("appImage") String appImage,
            @JsonProperty("image") String image,
            @JsonProperty("name") String name,
            @JsonProperty("url") String url) {
            return new FireWeatherAttributionImageValue(appImage, image, name, url);
        }

        public abstract String getAppImage();

        public abstract String getImage();

        public abstract String getName();

        public abstract String getUrl();
    }

}
