/*
 * Immutable set of ten sensor flags for ExpectedSensors, built once through the package-private
 * constructor and read through the getHas methods. equals and hashCode both work over all ten
 * flags in the same order, so two instances with matching flags are interchangeable as map keys or
 * set members.
 */
package com.lanvolix.kryten.service.dto;

final class ExpectedSensorsValue extends ExpectedSensors {
	private final boolean hasHumidity;
	private final boolean hasPressure;
	private final boolean hasRainfall;
	private final boolean hasTemperature;
	private final boolean hasWindDirection;
	private final boolean hasWindSpeed;
	private final boolean hasFeelsLike;
	private final boolean hasClothingLayers;
	private final boolean hasWindproofLayers;
	private final boolean hasGustSpeed;

	/**
	 * The arguments are positional and all boolean, so swapping two at a call site still compiles;
	 * keep callers in the declared order.
	 */
	ExpectedSensorsValue(
			boolean hasHumidity,
			boolean hasPressure,
			boolean hasRainfall,
			boolean hasTemperature,
			boolean hasWindDirection,
			boolean hasWindSpeed,
			boolean hasFeelsLike,
			boolean hasClothingLayers,
			boolean hasWindproofLayers,
			boolean hasGustSpeed) {
		// No field is validated; every combination of flags is accepted.
		this.hasHumidity = hasHumidity;
		this.hasPressure = hasPressure;
		this.hasRainfall = hasRainfall;
		this.hasTemperature = hasTemperature;
		this.hasWindDirection = hasWindDirection;
		this.hasWindSpeed = hasWindSpeed;
		this.hasFeelsLike = hasFeelsLike;
		this.hasClothingLayers = hasClothingLayers;
		this.hasWindproofLayers = hasWindproofLayers;
		this.hasGustSpeed = hasGustSpeed;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Comparison goes through the ExpectedSensors getters, so any subclass with the same ten
		// flag values counts as equal. A null argument returns false.
		if (o instanceof ExpectedSensors) {
			ExpectedSensors that = (ExpectedSensors) o;
			return (this.hasHumidity == that.getHasHumidity())
					&& (this.hasPressure == that.getHasPressure())
					&& (this.hasRainfall == that.getHasRainfall())
					&& (this.hasTemperature == that.getHasTemperature())
					&& (this.hasWindDirection == that.getHasWindDirection())
					&& (this.hasWindSpeed == that.getHasWindSpeed())
					&& (this.hasFeelsLike == that.getHasFeelsLike())
					&& (this.hasClothingLayers == that.getHasClothingLayers())
					&& (this.hasWindproofLayers == that.getHasWindproofLayers())
					&& (this.hasGustSpeed == that.getHasGustSpeed());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Each step multiplies by 1000003 and XORs in 1231 for true or 1237 for false, the same
		// values Boolean.hashCode uses. Starting from 1, a true hasHumidity gives 1000003 ^ 1231 =
		// 1001100 and a false one gives 1001110; later multiplies overflow int and wrap, as Java
		// int arithmetic allows.
		int h = 1;
		h *= 1000003;
		h ^= this.hasHumidity ? 1231 : 1237;
		h *= 1000003;
		h ^= this.hasPressure ? 1231 : 1237;
		h *= 1000003;
		h ^= this.hasRainfall ? 1231 : 1237;
		h *= 1000003;
		h ^= this.hasTemperature ? 1231 : 1237;
		h *= 1000003;
		h ^= this.hasWindDirection ? 1231 : 1237;
		h *= 1000003;
		h ^= this.hasWindSpeed ? 1231 : 1237;
		h *= 1000003;
		h ^= this.hasFeelsLike ? 1231 : 1237;
		h *= 1000003;
		h ^= this.hasClothingLayers ? 1231 : 1237;
		h *= 1000003;
		h ^= this.hasWindproofLayers ? 1231 : 1237;
		h *= 1000003;
		h ^= this.hasGustSpeed ? 1231 : 1237;
		return h;
	}

	/**
	 * The getters are listed alphabetically rather than in field order, while equals, hashCode and
	 * toString follow field order; a new flag must be added to all three.
	 */
	@Override
	public boolean getHasClothingLayers() {
		return this.hasClothingLayers;
	}

	@Override
	public boolean getHasFeelsLike() {
		return this.hasFeelsLike;
	}

	@Override
	public boolean getHasGustSpeed() {
		return this.hasGustSpeed;
	}

	@Override
	public boolean getHasHumidity() {
		return this.hasHumidity;
	}

	@Override
	public boolean getHasPressure() {
		return this.hasPressure;
	}

	@Override
	public boolean getHasRainfall() {
		return this.hasRainfall;
	}

	@Override
	public boolean getHasTemperature() {
		return this.hasTemperature;
	}

	@Override
	public boolean getHasWindDirection() {
		return this.hasWindDirection;
	}

	@Override
	public boolean getHasWindSpeed() {
		return this.hasWindSpeed;
	}

	@Override
	public boolean getHasWindproofLayers() {
		return this.hasWindproofLayers;
	}

	@Override
	public String toString() {
		// The label reads ExpectedSensorsDto, not the class name, so log searches should use that
		// prefix.
		return "ExpectedSensorsDto{hasHumidity="
				+ this.hasHumidity
				+ ", hasPressure="
				+ this.hasPressure
				+ ", hasRainfall="
				+ this.hasRainfall
				+ ", hasTemperature="
				+ this.hasTemperature
				+ ", hasWindDirection="
				+ this.hasWindDirection
				+ ", hasWindSpeed="
				+ this.hasWindSpeed
				+ ", hasFeelsLike="
				+ this.hasFeelsLike
				+ ", hasClothingLayers="
				+ this.hasClothingLayers
				+ ", hasWindproofLayers="
				+ this.hasWindproofLayers
				+ ", hasGustSpeed="
				+ this.hasGustSpeed
				+ "}";
	}

}
