/*
 * Jackson creates a mountain forecast point from JSON through the factory, which returns a
 * MountainSpotsDtoImpl. Each entry in gridData is built through GridPoint's own factory, which
 * returns a GridDtoImpl.
 */
package com.lanvolix.kryten.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.joda.time.DateTime;

public abstract class MountainSpotsDto {

	@JsonCreator
	public static MountainSpotsDto create(@JsonProperty("displayName") String displayName, @JsonProperty("elevation") Integer elevation,
			@JsonProperty("gridData") List<GridPoint> gridData) {
		return new MountainSpotsDtoImpl(displayName, elevation, gridData);
	}

	public abstract List<GridPoint> getGridData();

	public abstract Integer getElevation();

	public abstract String getDisplayName();

	/**
	 * One time step in a mountain forecast. JSON keys dateISO, rainFall, snowFall and windChill
	 * map to the getters in that order.
	 */
	public abstract static class GridPoint {

		@JsonCreator
		public static GridPoint create(@JsonProperty("dateISO") DateTime dateTime, @JsonProperty("rainFall") Double rainFall,
				@JsonProperty("snowFall") Double snowFall, @JsonProperty("windChill") Double windChill) {
			return new GridDtoImpl(dateTime, rainFall, snowFall, windChill);
		}

		public abstract DateTime getDate();

		public abstract Double getRainFall();

		public abstract Double getSnowFall();

		public abstract Double getWindChill();
	}
}
