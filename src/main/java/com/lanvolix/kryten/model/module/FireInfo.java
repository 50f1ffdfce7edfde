/*
 * Holds an immutable title string and a list of zones behind the FireWeatherDay getters getDate
 * and getZones, and gives value equality, hashing and a text form over them. The nested builder
 * collects both values through setDate and setZones and passes them to NamedList on build.
 */
package com.lanvolix.kryten.model.module;

import com.lanvolix.kryten.model.module.FireWeatherModule.FireWeatherDay;
import com.lanvolix.kryten.model.module.FireWeatherModule.FireWeatherZone;

import java.util.List;

abstract class FireInfo extends FireWeatherDay {
    private final String title;
    private final List<FireWeatherZone> values;

    FireInfo(String title, List<FireWeatherZone> values) {
        this.title = title;
        this.values = values;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any FireWeatherDay is accepted, so this can equal a different implementation with the
        // same values. Title is compared with that.getDate(), values with that.getZones()
        // (List.equals, element by element), and null matches only null.
        if (o instanceof FireWeatherDay) {
            FireWeatherDay that = (FireWeatherDay) o;
            return (this.title == null ? that.getDate() == null : this.title.equals(that.getDate()))
                    && (this.values == null ? that.getZones() == null : this.values.equals(that.getZones()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as h = (h * 1000003) ^ fieldHash, with null adding 0. With both
        // fields null: 1 * 1000003 = 1000003, then 1000003 * 1000003 wraps in int to -721379959,
        // and XOR 0 leaves -721379959.
        int h = 1;
        h *= 1000003;
        h ^= (title == null) ? 0 : title.hashCode();
        h *= 1000003;
        h ^= (values == null) ? 0 : values.hashCode();
        return h;
    }

    @Override
    public String getDate() {
        return title;
    }

    @Override
    public List<FireWeatherZone> getZones() {
        return values;
    }

    @Override
    public String toString() {
        return "FireInfo{" +
                "title=" + title + ", " +
                "values=" + values +
                "}";
    }

    static class FireInfoBuilder extends FireWeatherDay.Builder {
        private String title;
        private List<FireWeatherZone> values;

        @Override
        public FireWeatherDay build() {
            // Builder fields that were never set stay null and are passed on as null.
            return new NamedList(title, values);
        }

        @Override
        public FireWeatherDay.Builder setDate(String title) {
            this.title = title;
            return this;
        }

        @Override
        public FireWeatherDay.Builder setZones(List<FireWeatherZone> values) {
            this.values = values;
            return this;
        }

    }

}
