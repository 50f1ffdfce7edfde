package com.lanvolix.kryten.model.module;

import com.lanvolix.kryten.model.module.FireWeatherModule.FireWeatherArea;

/**
 * The getters map onto fields of other names: getName() returns appImage, getText() returns image,
 * getCode() returns name, and getUrl() returns url.
 */
abstract class ImageValue extends FireWeatherArea {
    private final String appImage;
    private final String image;
    private final String name;
    private final String url;

    ImageValue(String appImage, String image, String name, String url) {
        this.appImage = appImage;
        this.image = image;
        this.name = name;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality accepts any FireWeatherArea and compares getter by getter, so name is matched
        // against that.getCode(), not that.getName().
        if (o instanceof FireWeatherArea) {
            FireWeatherArea that = (FireWeatherArea) o;
            return (this.appImage == null ? that.getName() == null : this.appImage.equals(that.getName()))
                    && (this.image == null ? that.getText() == null : this.image.equals(that.getText()))
                    && (this.name == null ? that.getCode() == null : this.name.equals(that.getCode()))
                    && (this.url == null ? that.getUrl() == null : this.url.equals(that.getUrl()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the four fields in declaration order. Reordering these steps changes every hash
        // value.
        int h = 1;
        h *= 1000003;
        h ^= (appImage == null) ? 0 : appImage.hashCode();
        h *= 1000003;
        h ^= (image == null) ? 0 : image.hashCode();
        h *= 1000003;
        h ^= (name == null) ? 0 : name.hashCode();
        h *= 1000003;
        h ^= (url == null) ? 0 : url.hashCode();
        return h;
    }

    @Override
    public String getName() {
        return appImage;
    }

    @Override
    public String getText() {
        return image;
    }

    @Override
    public String getCode() {
        return name;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ImageValue{" +
                "appImage=" + appImage + ", " +
                "image=" + image + ", " +
                "name=" + name + ", " +
                "url=" + url +
                "}";
    }

    static class ImageValueBuilder extends FireWeatherArea.Builder {
        private String appImage;
        private String image;
        private String name;
        private String url;

        @Override
        public FireWeatherArea build() {
            return new ImageValueImpl(appImage, image, name, url);
        }

        @Override
        public FireWeatherArea.Builder setName(String appImage) {
            this.appImage = appImage;
            return this;
        }

        @Override
        public FireWeatherArea.Builder setText(String image) {
            this.image = image;
            return this;
        }

        @Override
        public FireWeatherArea.Builder setCode(String name) {
            this.name = name;
            return this;
        }

        @Override
        public FireWeatherArea.Builder setUrl(String url) {
            this.url = url;
            return this;
        }

    }

}
