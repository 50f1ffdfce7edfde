/*
 * Describes a set of rain radar images: an optional completeness flag, a national flag, an
 * optional name and location, and a required list of image items. equals accepts any ImageSetDto
 * and compares through its getters, matching the imageData field against getImageList.
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;

final class RainRadar extends ImageSetDto {
    /**
     * Boxed, so it has three states; null equals only another null.
     */
    private final Boolean isImageSetComplete;
    /**
     * Primitive, so it always has a value and needs no null handling in equals or hashCode.
     */
    private final boolean isNational;
    private final String name;
    private final String location;
    private final List<ImageItemDto> imageData;

    RainRadar(Boolean isImageSetComplete, boolean isNational, String name, String location,
              List<ImageItemDto> imageData) {
        this.isImageSetComplete = isImageSetComplete;
        this.isNational = isNational;
        this.name = name;
        this.location = location;
        // Only the image list is checked here, and the exception message reads "Null getImageData"
        // as written.
        if (imageData == null) {
            throw new NullPointerException("Null getImageData");
        }
        this.imageData = imageData;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ImageSetDto) {
            ImageSetDto that = (ImageSetDto) o;
            // The image lists must hold equal items in the same order.
            return (this.isImageSetComplete == null ?
                    that.getImageSetComplete() == null : this.isImageSetComplete.equals(
                            that.getImageSetComplete()
                    ))
                    && (this.isNational == that.isNational())
                    && (this.name == null ? that.getName() == null : this.name.equals(that
                    .getName()))
                    && (this.location == null ? that.getLocation() == null : this.location.equals(that.getLocation()))
                    && (this.imageData.equals(that.getImageList()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (isImageSetComplete == null) ? 0 : isImageSetComplete.hashCode();
        h *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false, so the primitive
        // flag hashes like its boxed form.
        h ^= isNational ? 1231 : 1237;
        h *= 1000003;
        h ^= (name == null) ? 0 : name.hashCode();
        h *= 1000003;
        h ^= (location == null) ? 0 : location.hashCode();
        h *= 1000003;
        h ^= imageData.hashCode();
        return h;
    }

    @Override
    public List<ImageItemDto> getImageList() {
        return imageData;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public Boolean getImageSetComplete() {
        return isImageSetComplete;
    }

    @Override
    public boolean isNational() {
        return isNational;
    }

    @Override
    public String toString() {
        // The labels carry get prefixes for name, location and image data, exactly as written
        // here.
        return "RainRadarDto{"
                + "isImageSetComplete=" + isImageSetComplete + ", "
                + "isNational=" + isNational + ", "
                + "getName=" + name + ", "
                + "getLocation=" + location + ", "
                + "getImageData=" + imageData
                + "}";
    }
}
