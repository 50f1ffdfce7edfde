/*
 * Immutable hazard entry read through the ForecastDto.Hazard getters. equals accepts any Hazard
 * implementation and compares type, title and forecast through its getters. hashCode mixes the
 * same three fields in that order.
 */
package com.lanvolix.kryten.service.dto;

import com.lanvolix.kryten.model.HazardType;

/**
 * One hazard: type, title (titleOverride) and forecast text (description).
 */
final class HazardDto extends ForecastDto.Hazard {

	private final HazardType type;
	private final String titleOverride;
	private final String description;

	/**
	 * All three values may be null. Nothing is validated.
	 */
	HazardDto(HazardType type, String titleOverride, String description) {
		this.type = type;
		this.titleOverride = titleOverride;
		this.description = description;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof ForecastDto.Hazard) {
			ForecastDto.Hazard other = (ForecastDto.Hazard) o;
			// titleOverride is matched against other.getTitle() and description against
			// other.getForecast(). Each pair counts as equal when both are null.
			return (this.type == null ? other.getType() == null : this.type.equals(other.getType())) && (this.titleOverride == null
					? other.getTitle() == null
					: this.titleOverride.equals(other.getTitle())) && (this.description == null
					? other.getForecast() == null
					: this.description.equals(other.getForecast()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Start at 1, then for each field multiply by 1000003 and XOR its hash, using 0 for null.
		// The order type, title, description must stay aligned with equals.
		int h = 1;
		h *= 1000003;
		h ^= this.type == null ? 0 : this.type.hashCode();
		h *= 1000003;
		h ^= this.titleOverride == null ? 0 : this.titleOverride.hashCode();
		h *= 1000003;
		h ^= this.description == null ? 0 : this.description.hashCode();
		return h;
	}

	@Override
	public String getTitle() {
		return this.titleOverride;
	}

	@Override
	public String getForecast() {
		return this.description;
	}

	@Override
	public HazardType getType() {
		return this.type;
	}

	@Override
	public String toString() {
		// Labels use the field names titleOverride and description, not the getter names.
		return "HazardDto{" + "type=" + this.type + ", titleOverride=" + this.titleOverride + ", description=" + this.description + "}";
	}

}
