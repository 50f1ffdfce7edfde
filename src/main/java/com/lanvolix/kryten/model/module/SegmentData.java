/*
 * Value holder for one mountain-spot segment: a required date and optional snow, rain and
 * wind-chill amounts. equals and hashCode cover all four values, and equals accepts any
 * MountainSpots.Segment through its getters. The nested Builder enforces the date in its setter
 * and again in build, then creates a ParcelableSegmentData.
 */
package com.lanvolix.kryten.model.module;

import java.util.Objects;

import org.joda.time.DateTime;

abstract class SegmentData extends MountainSpots.Segment {
    private final DateTime date;
    private final Double snow;
    private final Double rain;
    private final Double windChill;

    SegmentData(DateTime date, Double snow, Double rain, Double windChill) {
        // The date is the only required value, and the three measurements may be null.
        Objects.requireNonNull(date, "Null date");
        this.date = date;
        this.snow = snow;
        this.rain = rain;
        this.windChill = windChill;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MountainSpots.Segment) {
            MountainSpots.Segment that = (MountainSpots.Segment) o;
            // Double.equals compares bit patterns, so 0.0 and -0.0 count as different while two
            // NaN values match.
            return date.equals(that.getDate())
                    && (snow == null ? that.getSnow() == null : snow.equals(that.getSnow()))
                    && (rain == null ? that.getRain() == null : rain.equals(that.getRain()))
                    && (windChill == null ? that.getWindChill() == null : windChill.equals(that.getWindChill()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XOR-and-multiply fold over the four fields in declaration order, with null measurements
        // contributing 0, which keeps it consistent with equals.
        int h = 1000003;
        h ^= date.hashCode();
        h *= 1000003;
        h ^= (snow == null) ? 0 : snow.hashCode();
        h *= 1000003;
        h ^= (rain == null) ? 0 : rain.hashCode();
        h *= 1000003;
        h ^= (windChill == null) ? 0 : windChill.hashCode();
        return h;
    }

    @Override
    public DateTime getDate() {
        return date;
    }

    @Override
    public Double getRain() {
        return rain;
    }

    @Override
    public Double getSnow() {
        return snow;
    }

    @Override
    public Double getWindChill() {
        return windChill;
    }

    @Override
    public String toString() {
        return "SegmentData{date=" + date + ", snow=" + snow + ", rain=" + rain + ", windChill=" + windChill + "}";
    }

    static class Builder extends MountainSpots.Segment.SegmentBuilder {
        private DateTime date;
        private Double snow;
        private Double rain;
        private Double windChill;

        @Override
        public MountainSpots.Segment.SegmentBuilder setDate(DateTime value) {
            // Null is rejected here, so date can be null in build only when setDate was never
            // called.
            Objects.requireNonNull(value, "Null date");
            date = value;
            return this;
        }

        @Override
        public MountainSpots.Segment.SegmentBuilder setSnow(Double value) {
            snow = value;
            return this;
        }

        @Override
        public MountainSpots.Segment.SegmentBuilder setRain(Double value) {
            rain = value;
            return this;
        }

        @Override
        public MountainSpots.Segment.SegmentBuilder setWindChill(Double value) {
            windChill = value;
            return this;
        }

        @Override
        public MountainSpots.Segment build() {
            // For example, Segment.builder().setSnow(1.5).build() fails here with "Missing
            // required properties: date".
            if (date == null) {
                throw new IllegalStateException("Missing required properties: date");
            }
            return new ParcelableSegmentData(date, snow, rain, windChill);
        }
    }
}
