/*
 * Holds one weather warning as parsed by Gson: its code, name, three flags and a list of
 * WarningEdition entries.
 */
package com.lanvolix.kryten.dto.warning;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Warning {

	@SerializedName("code")
	private String warningType;
	
	@SerializedName("editions")
	private List<WarningEdition> editions;
	
	@SerializedName("hasCancellation")
	private boolean hasCancellation;

	@SerializedName("hasData")
	private boolean hasData;

	@SerializedName("hasWarning")
	private boolean hasWarning;

	@SerializedName("name")
	private String warningName;

	public String getWarningType() {
		return warningType;
	}

	public void setWarningType(String warningType) {
		// Any code starting with SEVERE_WEATHER_WARNING, ignoring case and surrounding spaces,
		// collapses to that one value, and underscores then become spaces: "
		// severe_weather_warning_north" becomes "SEVERE WEATHER WARNING", while "heavy_rain"
		// becomes "heavy rain" with its case kept. A null argument throws NullPointerException.
		// Gson writes the field directly, so parsed codes skip this step.
		this.warningType = warningType.trim().toUpperCase().startsWith("SEVERE_WEATHER_WARNING")?"SEVERE_WEATHER_WARNING":warningType;
		this.warningType = this.warningType.replace("_"," "); 
	}

	public List<WarningEdition> getEditions() {
		return editions;
	}

	public void setEditions(List<WarningEdition> editions) {
		this.editions = editions;
	}

	public boolean getHasCancellation() {
		return hasCancellation;
	}

	public void setHasCancellation(boolean hasCancellation) {
		this.hasCancellation = hasCancellation;
	}

	public boolean getHasData() {
		return hasData;
	}

	public void setHasData(boolean hasData) {
		this.hasData = hasData;
	}

	public boolean getHasWarning() {
		return hasWarning;
	}

	public void setHasWarning(boolean hasWarning) {
		this.hasWarning = hasWarning;
	}

	public String getWarningName() {
		return warningName;
	}

	public void setWarningName(String warningName) {
		this.warningName = warningName;
	}
	
}
