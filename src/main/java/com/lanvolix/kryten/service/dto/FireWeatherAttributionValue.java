/*
 * Immutable value for ImageCollectionDto pairing a list of image links with a text, both nullable.
 * Equality and hashing delegate to the list, so they depend on element order and on each
 * ImageLinkDto's own equals and hashCode, such as those in FireWeatherAttributionImageValue.
 */
package com.lanvolix.kryten.service.dto;

final class FireWeatherAttributionValue extends ImageCollectionDto {

    private final java.util.List<ImageLinkDto> images;

    private final java.lang.String text;

    FireWeatherAttributionValue(
            final java.util.List<ImageLinkDto> images,
            final java.lang.String text
    ) {
        // The list reference is stored as passed; changes made to it afterwards show up in equals,
        // hashCode and toString.
        this.images = images;
        this.text = text;
    }

    @Override
    public boolean equals(final java.lang.Object o) {
        if (o == this) {
            return true;
        }
        // Another ImageCollectionDto with equal images and text is equal regardless of class.
        if (o instanceof ImageCollectionDto) {
            final ImageCollectionDto that = (ImageCollectionDto) o;
            return (this.images == null ? that.getImages() == null : this.images.equals(that.getImages())) && (this.text
                    == null ? that.getText() == null
                    : this.text.equals(that.getText()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (this.images == null) ? 0 : this.images.hashCode();
        h *= 1000003;
        h ^= (this.text == null) ? 0 : this.text.hashCode();
        return h;
    }

    @Override
    public java.util.List<ImageLinkDto> getImages() {
        return this.images;
    }

    @Override
    public java.lang.String getText() {
        return this.text;
    }

    @Override
    public java.lang.String toString() {
        return "FireWeatherAttributionDto{"
                + "images="
                + this.images
                + ", "
                + "text="
                + this.text
                + "}";
    }

}
