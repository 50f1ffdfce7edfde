/*
 * Jackson creates a moon phase from the JSON properties dateISO and phase through the factory,
 * which always returns a MoonPhaseDto.
 */
package com.lanvolix.kryten.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public abstract class MoonPhase {

	@JsonCreator
	public static MoonPhase create(@JsonProperty("dateISO") final DateTime date, @JsonProperty("phase") final String phase) {
		return new MoonPhaseDto(date, phase);
	}

	public abstract DateTime getDate();

	public abstract String getPhase();
}
