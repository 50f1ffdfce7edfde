/*
 * Holds one mountain spot: a required name, an optional elevation and a required list of segments.
 * The constructor rejects a null name or segment list, the Builder setters reject null as they are
 * called, and build() lists every missing required property before creating ModuleSummary. equals
 * compares with any MountainSpot through its getters, and hashCode mixes the same three fields, so
 * the two stay consistent.
 */
package com.lanvolix.kryten.model.module;

import java.util.List;

abstract class MountainLocationValue extends MountainSpots.MountainSpot {

    private final String locationName;
    private final Integer locationElevation;
    private final List<MountainSpots.Segment> data;

    /**
     * The checks run in field order, so with both null only the name failure is reported.
     */
    MountainLocationValue(String locationName, Integer locationElevation, List<MountainSpots.Segment> data) {
        if (locationName == null) {
            throw new NullPointerException("Null locationName");
        }
        this.locationName = locationName;
        this.locationElevation = locationElevation;
        if (data == null) {
            throw new NullPointerException("Null data");
        }
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MountainSpots.MountainSpot) {
            MountainSpots.MountainSpot that = (MountainSpots.MountainSpot) o;
            // The fields map to the getters as name to getName, elevation to getElevation and data to
            // getSegments. The name and data are compared without null guards because the
            // constructor has already rejected null.
            return (this.locationName.equals(that.getName()))
                    && (this.locationElevation == null ? that.getElevation() == null : this.locationElevation.equals(that.getElevation()))
                    && (this.data.equals(that.getSegments()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and XORs in the name, the elevation (0 when null), then the
        // segments list; an empty segments list contributes 1.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.locationName.hashCode();
        h$ *= 1000003;
        h$ ^= (locationElevation == null) ? 0 : this.locationElevation.hashCode();
        h$ *= 1000003;
        h$ ^= this.data.hashCode();
        return h$;
    }

    @Override
    public List<MountainSpots.Segment> getSegments() {
        return data;
    }

    @Override
    public Integer getElevation() {
        return locationElevation;
    }

    @Override
    public String getName() {
        return locationName;
    }

    @Override
    public String toString() {
        // The label MountainLocation and the field names differ from the getter names getName,
        // getElevation and getSegments.
        return "MountainLocation{"
                + "locationName=" + locationName + ", "
                + "locationElevation=" + locationElevation + ", "
                + "data=" + data
                + "}";
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------

    static class Builder extends MountainSpots.MountainSpot.MountainSpotBuilder {
        /**
         * Fields stay null until set; locationElevation may remain null.
         */
        private String locationName;
        private Integer locationElevation;
        private List<MountainSpots.Segment> data;

        @Override
        public MountainSpots.MountainSpot.MountainSpotBuilder setElevation(Integer locationElevation) {
            // Elevation is the only optional property, so null is accepted here.
            this.locationElevation = locationElevation;
            return this;
        }

        @Override
        public MountainSpots.MountainSpot.MountainSpotBuilder setName(String locationName) {
            // Rejecting null here points at the caller; build() covers setters that were never
            // called.
            if (locationName == null) {
                throw new NullPointerException("Null locationName");
            }
            this.locationName = locationName;
            return this;
        }

        @Override
        public MountainSpots.MountainSpot.MountainSpotBuilder setSegments(List<MountainSpots.Segment> data) {
            if (data == null) {
                throw new NullPointerException("Null data");
            }
            this.data = data;
            return this;
        }

        @Override
        public MountainSpots.MountainSpot build() {
            // Names are appended in order with a leading space; with neither set the message is
            // "Missing required properties: locationName data".
            String missing = "";
            if (this.locationName == null) {
                missing += " locationName";
            }
            if (this.data == null) {
                missing += " data";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Arguments follow the constructor order of name, elevation, segments.
            return new ModuleSummary(
                    this.locationName,
                    this.locationElevation,
                    this.data);
        }
    }
}
