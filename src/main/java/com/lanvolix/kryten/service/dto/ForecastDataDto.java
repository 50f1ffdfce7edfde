/*
 * Immutable container for a forecast: a list of days, fire-weather information, its attribution
 * images and the area name. It is read through getters that implement ForecastDto. equals compares
 * any ForecastDto through its getters, and hashCode mixes the same four fields in the same order.
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;

final class ForecastDataDto extends ForecastDto {

	private final List<DayForecast> days;
	private final ForecastDocumentDto fireWeatherInfo;
	private final ImageCollectionDto fireWeatherAttribution;
	/**
	 * Exposed as getHeading. equals compares it with other.getHeading().
	 */
	private final String forecastArea;

	/**
	 * No null checks and no copy of days, so the caller's list is shared.
	 */
	ForecastDataDto(List<DayForecast> days, ForecastDocumentDto fireWeatherInfo, ImageCollectionDto fireWeatherAttribution,
			String forecastArea) {
		this.days = days;
		this.fireWeatherInfo = fireWeatherInfo;
		this.fireWeatherAttribution = fireWeatherAttribution;
		this.forecastArea = forecastArea;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof ForecastDto) {
			ForecastDto other = (ForecastDto) o;
			// Each field is compared null-safely: both null counts as equal, and the first
			// mismatch ends the chain.
			return (this.days == null ? other.getDays() == null : this.days.equals(other.getDays())) && (this.fireWeatherInfo == null
					? other.getFireWeatherInfo() == null
					: this.fireWeatherInfo.equals(other.getFireWeatherInfo())) && (this.fireWeatherAttribution == null
					? other.getFireWeatherAttribution() == null
					: this.fireWeatherAttribution.equals(other.getFireWeatherAttribution())) && (this.forecastArea == null
					? other.getHeading() == null
					: this.forecastArea.equals(other.getHeading()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Same 1000003 multiply-then-XOR scheme as the other value classes here, with null fields
		// contributing 0.
		int h = 1;
		h *= 1000003;
		h ^= this.days == null ? 0 : this.days.hashCode();
		h *= 1000003;
		h ^= this.fireWeatherInfo == null ? 0 : this.fireWeatherInfo.hashCode();
		h *= 1000003;
		h ^= this.fireWeatherAttribution == null ? 0 : this.fireWeatherAttribution.hashCode();
		h *= 1000003;
		h ^= this.forecastArea == null ? 0 : this.forecastArea.hashCode();
		return h;
	}

	@Override
	public List<DayForecast> getDays() {
		return this.days;
	}

	@Override
	public ImageCollectionDto getFireWeatherAttribution() {
		return this.fireWeatherAttribution;
	}

	@Override
	public ForecastDocumentDto getFireWeatherInfo() {
		return this.fireWeatherInfo;
	}

	@Override
	public String getHeading() {
		return this.forecastArea;
	}

	@Override
	public String toString() {
		// The labels fireWeatherInfoDto and fireWeatherAttributionDto differ from the field names,
		// so log output will not match field names exactly.
		return "ForecastDataDto{" + "days=" + this.days + ", fireWeatherInfoDto=" + this.fireWeatherInfo + ", fireWeatherAttributionDto="
				+ this.fireWeatherAttribution + ", forecastArea=" + this.forecastArea + "}";
	}

}
