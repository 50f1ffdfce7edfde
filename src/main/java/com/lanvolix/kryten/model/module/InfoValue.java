/*
 * Holds two immutable strings behind the FireWeatherZone getters, where text is returned by
 * getName and title by getCode, with value equality, hashing and a text form. The nested builder
 * maps setName to text and setCode to title, then hands both to InfoValueImpl on build.
 */
package com.lanvolix.kryten.model.module;

import com.lanvolix.kryten.model.module.FireWeatherModule.FireWeatherZone;

abstract class InfoValue extends FireWeatherZone {
    private final String text;
    private final String title;

    InfoValue(String text, String title) {
        this.text = text;
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // For any FireWeatherZone, text is compared with that.getName() and title with
        // that.getCode(). Null matches only null.
        if (o instanceof FireWeatherZone) {
            FireWeatherZone that = (FireWeatherZone) o;
            return (this.text == null ? that.getName() == null : this.text.equals(that.getName()))
                    && (this.title == null ? that.getCode() == null : this.title.equals(that.getCode()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // When both fields are null the result is -721379959, because 1000003 squared wraps to
        // that value in int.
        int h = 1;
        h *= 1000003;
        h ^= (text == null) ? 0 : text.hashCode();
        h *= 1000003;
        h ^= (title == null) ? 0 : title.hashCode();
        return h;
    }

    @Override
    public String getName() {
        return text;
    }

    @Override
    public String getCode() {
        return title;
    }

    @Override
    public String toString() {
        return "InfoValue{" +
                "text=" + text + ", " +
                "title=" + title +
                "}";
    }

    static class InfoValueBuilder extends FireWeatherZone.Builder {
        private String text;
        private String title;

        @Override
        public FireWeatherZone build() {
            // Builder values that were never set are passed to InfoValueImpl as null.
            return new InfoValueImpl(text, title);
        }

        @Override
        public FireWeatherZone.Builder setName(String text) {
            this.text = text;
            return this;
        }

        @Override
        public FireWeatherZone.Builder setCode(String title) {
            this.title = title;
            return this;
        }

    }

}
