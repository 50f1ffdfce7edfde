/*
 * Holds thirteen optional observation values, from clothingLayers through source, all fixed by the
 * constructor and none checked. equals compares them against any Conditions through its getters,
 * field by field. hashCode and toString walk the fields in constructor order, which differs from
 * the alphabetical order of the getters below. Keeping equals and hashCode over the same thirteen
 * fields keeps equal objects hashing alike.
 */
package com.lanvolix.kryten.service.dto;

final class ObservationDataDto extends Conditions {
    /**
     * The text fields are stored exactly as given, with no trimming or case handling, so equality
     * on them is exact and case-sensitive.
     */
    private final String clothingLayers;
    private final Integer humidity;
    private final Double rainfall;
    private final Double temperature;
    private final Integer windChill;
    private final String windDescription;
    private final String windDirection;
    private final String windProofLayers;
    private final Integer windSpeed;
    private final Integer windGustSpeed;
    private final Integer pressure;
    private final String locationName;
    private final String source;

    /**
     * These are thirteen positional arguments with runs of one type: two Doubles (rainfall,
     * temperature), three Strings (windDescription to windProofLayers), three Integers (windSpeed
     * to pressure) and two closing Strings. A swapped pair inside a run compiles and shows up only
     * in the values, so callers must keep this order.
     */
    ObservationDataDto(String clothingLayers, Integer humidity, Double rainfall, Double temperature, Integer windChill,
                       String windDescription, String windDirection, String windProofLayers, Integer windSpeed,
                       Integer windGustSpeed, Integer pressure, String locationName, String source) {
        this.clothingLayers = clothingLayers;
        this.humidity = humidity;
        this.rainfall = rainfall;
        this.temperature = temperature;
        this.windChill = windChill;
        this.windDescription = windDescription;
        this.windDirection = windDirection;
        this.windProofLayers = windProofLayers;
        this.windSpeed = windSpeed;
        this.windGustSpeed = windGustSpeed;
        this.pressure = pressure;
        this.locationName = locationName;
        this.source = source;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Conditions) {
            Conditions that = (Conditions) o;
            // Each of the thirteen checks is null-safe: two nulls match, null against a value
            // fails, and otherwise the field's equals decides. The && chain stops at the first
            // mismatch, so later getters on the other object are not called. Double fields follow
            // Double.equals, where NaN equals NaN but 0.0 differs from -0.0.
            return (this.clothingLayers == null ? that.getClothingLayers() == null : this.clothingLayers
                    .equals(that.getClothingLayers()))
                    && (this.humidity == null ? that.getHumidity() == null : this.humidity.equals(that.getHumidity()))
                    && (this.rainfall == null ? that.getRainfall() == null : this.rainfall.equals(that.getRainfall()))
                    && (this.temperature == null ? that.getTemperature() == null : this.temperature
                    .equals(that.getTemperature()))
                    && (this.windChill == null ? that.getWindChill() == null : this.windChill
                    .equals(that.getWindChill()))
                    && (this.windDescription == null ? that.getWindDescription() == null : this.windDescription
                    .equals(that.getWindDescription()))
                    && (this.windDirection == null ? that.getWindDirection() == null : this.windDirection
                    .equals(that.getWindDirection()))
                    && (this.windProofLayers == null ? that.getWindProofLayers() == null : this.windProofLayers
                    .equals(that.getWindProofLayers()))
                    && (this.windSpeed == null ? that.getWindSpeed() == null : this.windSpeed.equals(that
                    .getWindSpeed()))
                    && (this.windGustSpeed == null ? that.getWindGustSpeed() == null : this.windGustSpeed
                    .equals(that.getWindGustSpeed()))
                    && (this.pressure == null ? that.getPressure() == null : this.pressure.equals(that.getPressure()))
                    && (this.locationName == null ? that.getLocationName() == null : this.locationName
                    .equals(that.getLocationName()))
                    && (this.source == null ? that.getSource() == null : this.source.equals(that.getSource()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Thirteen multiply-by-1000003-then-XOR rounds in constructor order. An Integer field
        // contributes its own value, so humidity 80 XORs in 80. A null field contributes 0, so
        // null and a value whose hash is 0 look the same here, while equals still tells them
        // apart.
        int h = 1;
        h *= 1000003;
        h ^= (clothingLayers == null) ? 0 : clothingLayers.hashCode();
        h *= 1000003;
        h ^= (humidity == null) ? 0 : humidity.hashCode();
        h *= 1000003;
        h ^= (rainfall == null) ? 0 : rainfall.hashCode();
        h *= 1000003;
        h ^= (temperature == null) ? 0 : temperature.hashCode();
        h *= 1000003;
        h ^= (windChill == null) ? 0 : windChill.hashCode();
        h *= 1000003;
        h ^= (windDescription == null) ? 0 : windDescription.hashCode();
        h *= 1000003;
        h ^= (windDirection == null) ? 0 : windDirection.hashCode();
        h *= 1000003;
        h ^= (windProofLayers == null) ? 0 : windProofLayers.hashCode();
        h *= 1000003;
        h ^= (windSpeed == null) ? 0 : windSpeed.hashCode();
        h *= 1000003;
        h ^= (windGustSpeed == null) ? 0 : windGustSpeed.hashCode();
        h *= 1000003;
        h ^= (pressure == null) ? 0 : pressure.hashCode();
        h *= 1000003;
        h ^= (locationName == null) ? 0 : locationName.hashCode();
        h *= 1000003;
        h ^= (source == null) ? 0 : source.hashCode();
        return h;
    }

    /**
     * The getters return the stored references unchanged, including null for any value the
     * constructor received as null.
     */
    @Override
    public String getClothingLayers() {
        return clothingLayers;
    }

    @Override
    public Integer getHumidity() {
        return humidity;
    }

    @Override
    public String getLocationName() {
        return locationName;
    }

    @Override
    public Integer getPressure() {
        return pressure;
    }

    @Override
    public Double getRainfall() {
        return rainfall;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public Double getTemperature() {
        return temperature;
    }

    @Override
    public Integer getWindChill() {
        return windChill;
    }

    @Override
    public String getWindDescription() {
        return windDescription;
    }

    @Override
    public String getWindDirection() {
        return windDirection;
    }

    @Override
    public Integer getWindGustSpeed() {
        return windGustSpeed;
    }

    @Override
    public String getWindProofLayers() {
        return windProofLayers;
    }

    @Override
    public Integer getWindSpeed() {
        return windSpeed;
    }

    @Override
    public String toString() {
        // Prints every field in constructor order, with null values shown as null.
        return "ObservationDataDto{"
                + "clothingLayers=" + clothingLayers + ", "
                + "humidity=" + humidity + ", "
                + "rainfall=" + rainfall + ", "
                + "temperature=" + temperature + ", "
                + "windChill=" + windChill + ", "
                + "windDescription=" + windDescription + ", "
                + "windDirection=" + windDirection + ", "
                + "windProofLayers=" + windProofLayers + ", "
                + "windSpeed=" + windSpeed + ", "
                + "windGustSpeed=" + windGustSpeed + ", "
                + "pressure=" + pressure + ", "
                + "locationName=" + locationName + ", "
                + "source=" + source
                + "}";
    }
}
