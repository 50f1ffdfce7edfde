/*
 * Maps a JSON object of ten boolean flags to an ExpectedSensorsValue through a Jackson factory,
 * and exposes each flag through its own abstract getter.
 */
package com.lanvolix.kryten.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Which readings the location's station is expected to report. An absent flag reads as false.
 */
public abstract class ExpectedSensors {

    @JsonCreator
    public static ExpectedSensors create(@JsonProperty("hasHumidity") final boolean hasHumidity,
            @JsonProperty("hasPressure") final boolean hasPressure,
            @JsonProperty("hasRainfall") final boolean hasRainfall,
            @JsonProperty("hasTemperature") final boolean hasTemperature,
            @JsonProperty("hasWindDirection") final boolean hasWindDirection,
            @JsonProperty("hasWindSpeed") final boolean hasWindSpeed,
            @JsonProperty("hasFeelsLike") final boolean hasFeelsLike,
            @JsonProperty("hasClothingLayers") final boolean hasClothingLayers,
            @JsonProperty("hasWindproofLayers") final boolean hasWindproofLayers,
            @JsonProperty("hasGustSpeed") final boolean hasGustSpeed) {
        return new ExpectedSensorsValue(hasHumidity, hasPressure, hasRainfall, hasTemperature, hasWindDirection,
                hasWindSpeed, hasFeelsLike, hasClothingLayers, hasWindproofLayers, hasGustSpeed);
    }

    public abstract boolean getHasHumidity();

    public abstract boolean getHasPressure();

    public abstract boolean getHasRainfall();

    public abstract boolean getHasTemperature();

    public abstract boolean getHasWindDirection();

    public abstract boolean getHasWindSpeed();

    public abstract boolean getHasFeelsLike();

    public abstract boolean getHasClothingLayers();

    public abstract boolean getHasWindproofLayers();

    public abstract boolean getHasGustSpeed();
}
