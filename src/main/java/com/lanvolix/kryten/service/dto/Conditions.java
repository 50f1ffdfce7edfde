/*
 * Conditions is a read-only view of one weather observation that Jackson builds from JSON through
 * the static factory, which always returns an ObservationDataDto. Callers read the values only
 * through the abstract getters. Each JSON property name is bound to one factory parameter.
 */
package com.lanvolix.kryten.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class Conditions {

	/**
	 * All parameters are boxed or String, so a property absent from the JSON arrives as null
	 * instead of failing construction. The values are passed on positionally in declared order, so
	 * reordering parameters here changes which getter returns which value.
	 */
	@JsonCreator
	public static Conditions create(@JsonProperty("clothingLayers") String clothingLayers, @JsonProperty("humidity") Integer humidity,
			@JsonProperty("rainfall") Double rainfall, @JsonProperty("temperature") Double temperature,
			@JsonProperty("windChill") Integer windChill, @JsonProperty("windDescription") String windDescription,
			@JsonProperty("windDirection") String windDirection, @JsonProperty("windProofLayers") String windProofLayers,
			@JsonProperty("windSpeed") Integer windSpeed, @JsonProperty("windGustSpeed") Integer windGustSpeed,
			@JsonProperty("pressure") Integer pressure, @JsonProperty("locationName") String locationName, @JsonProperty("source") String source) {
		return new ObservationDataDto(clothingLayers, humidity, rainfall, temperature, windChill, windDescription, windDirection, windProofLayers,
				windSpeed, windGustSpeed, pressure, locationName, source);
	}

	public abstract String getClothingLayers();

	public abstract Integer getHumidity();

	public abstract String getLocationName();

	public abstract Integer getPressure();

	public abstract Double getRainfall();

	public abstract String getSource();

	public abstract Double getTemperature();

	public abstract Integer getWindChill();

	public abstract String getWindDescription();

	public abstract String getWindDirection();

	public abstract Integer getWindGustSpeed();

	public abstract String getWindProofLayers();

	public abstract Integer getWindSpeed();

}
