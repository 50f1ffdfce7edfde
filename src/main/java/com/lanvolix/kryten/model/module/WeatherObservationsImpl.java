/*
 * Holds a list of observations and two optional strings behind the CurrentObservationsData
 * getters, with value equality and a builder. getMeasures returns the observations, getSummary
 * returns locationName and getIcon returns providedBy, and the builder's setSummary and setIcon
 * fill those same fields. Only the observation list is required, both at construction and in
 * buildData, which passes the three values to WeatherObservationsValue's constructor.
 */
package com.lanvolix.kryten.model.module;

import java.util.List;

import com.lanvolix.kryten.model.Observation;

/**
 * Immutable value implementation of weather observation data.
 */
@SuppressWarnings("initialization")
abstract class WeatherObservationsImpl extends CurrentObservationsModule.CurrentObservationsData {

    private final List<Observation> observations;
    private final String locationName;
    private final String providedBy;

    WeatherObservationsImpl(
            List<Observation> observations,
            String locationName,
            String providedBy) {
        // The list is the only required value; locationName and providedBy may be null.
        if (observations == null) {
            throw new NullPointerException("Null observations");
        }
        // The list is stored as passed, not copied, so changes made to it later show through
        // getMeasures.
        this.observations = observations;
        this.locationName = locationName;
        this.providedBy = providedBy;
    }

    @Override
    public String toString() {
        return "Data{"
                + "observations=" + observations + ", "
                + "locationName=" + locationName + ", "
                + "providedBy=" + providedBy
                + "}";
    }

    @Override
    public List<Observation> getMeasures() {
        return observations;
    }

    @Override
    public String getSummary() {
        return locationName;
    }

    @Override
    public String getIcon() {
        return providedBy;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CurrentObservationsModule.CurrentObservationsData) {
            CurrentObservationsModule.CurrentObservationsData that = (CurrentObservationsModule.CurrentObservationsData) o;
            // Observation lists are compared with List.equals, element by element in order. The
            // two strings are compared with null matching null.
            return (this.observations.equals(that.getMeasures()))
                    && ((this.locationName == null) ? (that.getSummary() == null) : this.locationName.equals(that.getSummary()))
                    && ((this.providedBy == null) ? (that.getIcon() == null) : this.providedBy.equals(that.getIcon()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.observations.hashCode();
        h *= 1000003;
        // Null strings contribute 0, matching the null handling in equals.
        h ^= (locationName == null) ? 0 : this.locationName.hashCode();
        h *= 1000003;
        h ^= (providedBy == null) ? 0 : this.providedBy.hashCode();
        return h;
    }

    static class Builder extends CurrentObservationsModule.CurrentObservationsData.CurrentObservationsBuilder {

        private List<Observation> observations;
        private String locationName;
        private String providedBy;

        Builder() {}

        @Override
        public CurrentObservationsModule.CurrentObservationsData buildData() {
            // Only observations is checked, so the message names at most that one property.
            String missing = "";
            if (this.observations == null) {
                missing += " observations";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new WeatherObservationsValue(
                    this.observations,
                    this.locationName,
                    this.providedBy);
        }

        @Override
        public CurrentObservationsModule.CurrentObservationsData.CurrentObservationsBuilder setMeasures(List<Observation> value) {
            // Null is rejected at set time, so buildData reports observations missing only when
            // this setter was never called.
            if (value == null) {
                throw new NullPointerException("Null observations");
            }
            this.observations = value;
            return this;
        }

        @Override
        public CurrentObservationsModule.CurrentObservationsData.CurrentObservationsBuilder setSummary(String value) {
            // Null is accepted and clears any earlier location name.
            this.locationName = value;
            return this;
        }

        @Override
        public CurrentObservationsModule.CurrentObservationsData.CurrentObservationsBuilder setIcon(String value) {
            this.providedBy = value;
            return this;
        }
    }

}
