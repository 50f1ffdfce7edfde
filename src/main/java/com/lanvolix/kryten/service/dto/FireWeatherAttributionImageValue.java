/*
 * Immutable value for ImageCollectionDto.ImageLinkDto describing one image link by app image,
 * image, name and url, all nullable. FireWeatherAttributionValue keeps a list of these, so list
 * equality there calls this equals element by element.
 */
package com.lanvolix.kryten.service.dto;

final class FireWeatherAttributionImageValue extends ImageCollectionDto.ImageLinkDto {

    private final String appImage;

    private final String image;

    private final String name;

    private final String url;

    /**
     * The four Strings share one type, so swapping appImage and image at a call site would
     * compile; the order is appImage, image, name, url.
     */
    FireWeatherAttributionImageValue(
            final String appImage,
            final String image,
            final String name,
            final String url
    ) {
        this.appImage = appImage;
        this.image = image;
        this.name = name;
        this.url = url;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Any ImageLinkDto with the same four getter values is equal; a null field matches only a
        // null getter result.
        if (o instanceof ImageCollectionDto.ImageLinkDto) {
            final ImageCollectionDto.ImageLinkDto that = (ImageCollectionDto.ImageLinkDto) o;
            return (this.appImage == null ? that.getAppImage() == null : this.appImage.equals(that.getAppImage()))
                    && (this.image == null ? that.getImage() == null : this.image.equals(that.getImage()))
                    && (this.name == null ? that.getName() == null : this.name.equals(that.getName()))
                    && (this.url == null ? that.getUrl() == null : this.url.equals(that.getUrl()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Null fields add 0 after each multiply by 1000003. An instance with only url set
        // therefore hashes to 1000003 raised to the fourth power, wrapped to int, XOR
        // url.hashCode().
        int h = 1;
        h *= 1000003;
        h ^= (this.appImage == null) ? 0 : this.appImage.hashCode();
        h *= 1000003;
        h ^= (this.image == null) ? 0 : this.image.hashCode();
        h *= 1000003;
        h ^= (this.name == null) ? 0 : this.name.hashCode();
        h *= 1000003;
        h ^= (this.url == null) ? 0 : this.url.hashCode();
        return h;
    }

    @Override
    public String getAppImage() {
        return this.appImage;
    }

    @Override
    public String getImage() {
        return this.image;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public String toString() {
        return "FireWeatherAttributionImageDto{"
                + "appImage="
                + this.appImage
                + ", "
                + "image="
                + this.image
                + ", "
                + "name="
                + this.name
                + ", "
                + "url="
                + this.url
                + "}";
    }

}
