/*
 * Holds three immutable strings behind the FireWeatherWarning getters. The field named title is
 * returned by getLevel, status by getTitle, and text by getDescription. Equality, hashing and
 * toString all use these stored fields. The nested builder collects the values through the
 * matching setters and passes them to FireSeasonImpl in level, title, description order.
 */
package com.lanvolix.kryten.model.module;

import com.lanvolix.kryten.model.module.FireWeatherModule.FireWeatherWarning;

abstract class FireSeason extends FireWeatherWarning {
    private final String title;
    private final String status;
    private final String text;

    FireSeason(String title, String status, String text) {
        this.title = title;
        this.status = status;
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any FireWeatherWarning can be equal to this one. The fields are checked in turn against
        // that.getLevel(), that.getTitle() and that.getDescription(), and null matches only null.
        if (o instanceof FireWeatherWarning) {
            FireWeatherWarning that = (FireWeatherWarning) o;
            return (this.title == null ? that.getLevel() == null : this.title.equals(that.getLevel()))
                    && (this.status == null ? that.getTitle() == null : this.status.equals(that.getTitle()))
                    && (this.text == null ? that.getDescription() == null : this.text.equals(that.getDescription()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Fields are mixed in constructor order, each step multiplying by 1000003 before XOR-ing
        // the next field's hash, with null adding 0. Changing the field order therefore changes
        // the hash value.
        int h = 1;
        h *= 1000003;
        h ^= (title == null) ? 0 : title.hashCode();
        h *= 1000003;
        h ^= (status == null) ? 0 : status.hashCode();
        h *= 1000003;
        h ^= (text == null) ? 0 : text.hashCode();
        return h;
    }

    @Override
    public String getTitle() {
        return status;
    }

    @Override
    public String getDescription() {
        return text;
    }

    @Override
    public String getLevel() {
        return title;
    }

    @Override
    public String toString() {
        return "FireSeason{" +
                "title=" + title + ", " +
                "status=" + status + ", " +
                "text=" + text +
                "}";
    }

    static class FireSeasonBuilder extends FireWeatherWarning.Builder {
        private String title;
        private String status;
        private String text;

        @Override
        public FireWeatherWarning build() {
            // Each call builds a new FireSeasonImpl from the builder's current values, and unset
            // values stay null.
            return new FireSeasonImpl(title, status, text);
        }

        @Override
        public FireWeatherWarning.Builder setTitle(String status) {
            this.status = status;
            return this;
        }

        @Override
        public FireWeatherWarning.Builder setDescription(String text) {
            this.text = text;
            return this;
        }

        @Override
        public FireWeatherWarning.Builder setLevel(String title) {
            this.title = title;
            return this;
        }

    }

}
