package com.lanvolix.kryten.dto.warning;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A location's severe weather warnings, as the warnings service returns them (location "NZ" for
 * the national ones).
 */
public class WarningsData {

	@SerializedName("location")
	private String locationName;

	@SerializedName("warnings")
	private List<Warning> warnings;

	public String getLocationName() {
		return locationName;
	}

	public List<Warning> getWarnings() {
		return warnings;
	}
}
