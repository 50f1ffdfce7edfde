/*
 * Top-level result of a town request, filled by Gson from the reply that TownICECapCommand
 * fetches. It holds the location, flags for a traffic camera and for warnings, the current
 * TownObservation, a TownForecastData of daily forecasts, and a list of per-sub-region hourly
 * forecasts. Every forecast helper reads forecast.getForecasts(), treating index 0 as today and
 * the later entries as future days.
 */
package com.lanvolix.kryten.dto.town;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TownData implements Serializable {

	@SerializedName("location")
	private String location;

	@SerializedName("hasTrafficCam")
	private boolean hasTrafficCam;

	@SerializedName("hasWarning")
	private boolean hasWarnings;

	@SerializedName("isNationalWarning")
	private boolean nationalWarning;

	@SerializedName("observationData")
	private TownObservation observation;

	@SerializedName("forecastData")
	private TownForecastData forecast;

	@SerializedName("hourlyForecastData")
	private List<SubRegionHourlyForecastData> townRegionForecasts;

	public void setForecast(TownForecastData forecast) {
		this.forecast = forecast;
	}

	public TownObservation getObservation() {
		return observation;
	}

	public void setObservation(TownObservation observation) {
		this.observation = observation;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public List<SubRegionHourlyForecastData> getTownRegionForecasts() {
		return townRegionForecasts;
	}

	public void setTownRegionForecasts(List<SubRegionHourlyForecastData> townRegionForecasts) {
		this.townRegionForecasts = townRegionForecasts;
	}

	public boolean hasTrafficCam() {
		return hasTrafficCam;
	}

	/**
	 * Throws NullPointerException if forecast or its list is null, and IndexOutOfBoundsException
	 * if the list is empty.
	 */
	public TownForecastDay getForecastToday() {
		return this.forecast.getForecasts().get(0);
	}

	public List<TownForecastDay> getAllForecasts() {
		return this.forecast.getForecasts();
	}

	public int getForecastCount() {
		return this.forecast.getForecasts().size();
	}

	/**
	 * Returns a subList view from index 1 to the end that shares the backing list. A one-day list
	 * gives an empty view, and an empty list makes subList(1, 0) throw.
	 */
	public List<TownForecastDay> getFutureForecastList() {
		return this.forecast.getForecasts().subList(1, this.forecast.getForecasts().size());
	}

	/**
	 * Only the upper bound is checked. Example: aDay 3 on a three-day list returns null, while a
	 * negative aDay throws IndexOutOfBoundsException.
	 */
	public TownForecastDay getForecastFor(int aDay) {
		return aDay < this.forecast.getForecasts().size() ? this.forecast.getForecasts().get(aDay) : null;
	}

	public boolean isHasWarnings() {
		return hasWarnings;
	}

	public void setHasWarnings(boolean hasWarnings) {
		this.hasWarnings = hasWarnings;
	}

	public boolean isNationalWarning() {
		return nationalWarning;
	}

}
