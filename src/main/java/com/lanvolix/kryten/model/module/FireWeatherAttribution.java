/*
 * Holds an immutable list of areas and a region name behind the FireWeatherRegion getters getAreas
 * and getRegionName, and gives value equality, hashing and a text form over them. The nested
 * builder stores the list and the name from setAreas and setRegionName, then passes them to
 * ListWithNoteParcel in that order on build.
 */
package com.lanvolix.kryten.model.module;

import com.lanvolix.kryten.model.module.FireWeatherModule.FireWeatherArea;
import com.lanvolix.kryten.model.module.FireWeatherModule.FireWeatherRegion;

import java.util.List;

abstract class FireWeatherAttribution extends FireWeatherRegion {
    private final List<FireWeatherArea> images;
    private final String text;

    FireWeatherAttribution(List<FireWeatherArea> images, String text) {
        this.images = images;
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality works against any FireWeatherRegion through its getters. The list is compared
        // with List.equals, element by element in order, and the name with String.equals. Null
        // matches only null.
        if (o instanceof FireWeatherRegion) {
            FireWeatherRegion that = (FireWeatherRegion) o;
            return (this.images == null ? that.getAreas() == null : this.images.equals(that.getAreas()))
                    && (this.text == null ? that.getRegionName() == null : this.text.equals(that.getRegionName()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With both fields null the result is -721379959: 1 times 1000003 is 1000003, and 1000003
        // squared wraps in int to -721379959.
        int h = 1;
        h *= 1000003;
        h ^= (images == null) ? 0 : images.hashCode();
        h *= 1000003;
        h ^= (text == null) ? 0 : text.hashCode();
        return h;
    }

    @Override
    public List<FireWeatherArea> getAreas() {
        return images;
    }

    @Override
    public String getRegionName() {
        return text;
    }

    @Override
    public String toString() {
        return "FireWeatherAttribution{" +
                "images=" + images + ", " +
                "text=" + text +
                "}";
    }

    static class FireWeatherAttributionBuilder extends FireWeatherRegion.Builder {
        private List<FireWeatherArea> images;
        private String text;

        @Override
        public FireWeatherRegion build() {
            // Each build call creates a new object from the builder's current values, so changing
            // one setter and building again gives a separate instance.
            return new ListWithNoteParcel(images, text);
        }

        @Override
        public FireWeatherRegion.Builder setAreas(List<FireWeatherArea> images) {
            this.images = images;
            return this;
        }

        @Override
        public FireWeatherRegion.Builder setRegionName(String text) {
            this.text = text;
            return this;
        }

    }

}
