/*
 * Holds four immutable strings behind the FireWeatherArea getters and gives value equality,
 * hashing and a text form over them. The nested builder records each value through its own setter,
 * in any order, leaving unset values null. Build passes them to ImageValueImpl in the order name,
 * text, code, url.
 */
package com.lanvolix.kryten.model.module;

import com.lanvolix.kryten.model.module.FireWeatherModule.FireWeatherArea;

/**
 * The getters map onto fields of the same names: getName() returns name, getText() returns text,
 * getCode() returns code, and getUrl() returns url.
 */
abstract class ImageValue extends FireWeatherArea {
    private final String name;
    private final String text;
    private final String code;
    private final String url;

    ImageValue(String name, String text, String code, String url) {
        this.name = name;
        this.text = text;
        this.code = code;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        // The identity check returns at once for the same instance, before any field is compared.
        if (o == this) {
            return true;
        }
        // Equality accepts any FireWeatherArea and compares getter by getter, so code is matched
        // against that.getCode(), not that.getName().
        if (o instanceof FireWeatherArea) {
            FireWeatherArea that = (FireWeatherArea) o;
            return (this.name == null ? that.getName() == null : this.name.equals(that.getName()))
                    && (this.text == null ? that.getText() == null : this.text.equals(that.getText()))
                    && (this.code == null ? that.getCode() == null : this.code.equals(that.getCode()))
                    && (this.url == null ? that.getUrl() == null : this.url.equals(that.getUrl()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as h = (h * 1000003) ^ fieldHash, with null adding 0, so the
        // order name, text, code, url affects the result. If all four fields are null, the hash is
        // 1000003 to the fourth power, wrapped to int.
        int h = 1;
        h *= 1000003;
        h ^= (name == null) ? 0 : name.hashCode();
        h *= 1000003;
        h ^= (text == null) ? 0 : text.hashCode();
        h *= 1000003;
        h ^= (code == null) ? 0 : code.hashCode();
        h *= 1000003;
        h ^= (url == null) ? 0 : url.hashCode();
        return h;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ImageValue{" +
                "appImage=" + name + ", " +
                "image=" + text + ", " +
                "name=" + code + ", " +
                "url=" + url +
                "}";
    }

    static class ImageValueBuilder extends FireWeatherArea.Builder {
        private String name;
        private String text;
        private String code;
        private String url;

        @Override
        public FireWeatherArea build() {
            // Every call creates a new ImageValueImpl from the builder's current fields. The
            // builder keeps its state, so it can be reused after changing one value.
            return new ImageValueImpl(name, text, code, url);
        }

        /**
         * Each setter returns the same builder, so calls can be chained before build.
         */
        @Override
        public FireWeatherArea.Builder setName(String name) {
            this.name = name;
            return this;
        }

        @Override
        public FireWeatherArea.Builder setText(String text) {
            this.text = text;
            return this;
        }

        @Override
        public FireWeatherArea.Builder setCode(String code) {
            this.code = code;
            return this;
        }

        @Override
        public FireWeatherArea.Builder setUrl(String url) {
            this.url = url;
            return this;
        }

    }

}
