/*
 * Holds the current observation for a town as Gson maps it: time, pressure, rainfall, humidity,
 * temperature, wind values, clothing-layer advice and a last-updated string, all kept as raw
 * strings. The only logic is getLastUpdatedAtShort. It shortens lastUpdatedAt by keeping selected
 * space-separated pieces, but only when the string has exactly the expected number of them.
 */
package com.lanvolix.kryten.dto.town;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TownObservation implements Serializable {

	@SerializedName("time")
	private String time;

	@SerializedName("pressure")
	private String pressure;

	@SerializedName("rainfall")
	private String rainfall;

	@SerializedName("relativeHumidity")
	private String relativeHumidity;

	@SerializedName("temperature")
	private String temperature;

	@SerializedName("windChill")
	private String windChill;

	@SerializedName("windDescription")
	private String windDescription;

	@SerializedName("windDirection")
	private String windDirection;

	@SerializedName("windGustSpeed")
	private String windGustSpeed;

	@SerializedName("windSpeed")
	private String windSpeed;

	@SerializedName("lastUpdatedAt")
	private String lastUpdatedAt;

	@SerializedName("clothingLayers")
	private String clothingLayers;

	@SerializedName("windProofLayers")
	private String windProofLayers;

	public String getClothingLayers() {
		return clothingLayers;
	}

	public void setClothingLayers(String clothingLayers) {
		this.clothingLayers = clothingLayers;
	}

	public String getRainfall() {
		return rainfall;
	}

	public void setRainfall(String rainfall) {
		this.rainfall = rainfall;
	}

	public String getRelativeHumidity() {
		return relativeHumidity;
	}

	public void setRelativeHumidity(String relativeHumidity) {
		this.relativeHumidity = relativeHumidity;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWindChill() {
		return windChill;
	}

	public void setWindChill(String windChill) {
		this.windChill = windChill;
	}

	public String getWindDescription() {
		return windDescription;
	}

	public void setWindDescription(String windDescription) {
		this.windDescription = windDescription;
	}

	public String getWindDirection() {
		return windDirection;
	}

	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}

	public String getWindGustSpeed() {
		return windGustSpeed;
	}

	public void setWindGustSpeed(String windGustSpeed) {
		this.windGustSpeed = windGustSpeed;
	}

	public String getWindProofLayers() {
		return windProofLayers;
	}

	public void setWindProofLayers(String windProofLayers) {
		this.windProofLayers = windProofLayers;
	}

	public String getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(String windSpeed) {
		this.windSpeed = windSpeed;
	}

	public String getLastUpdatedAt()
	{
		return lastUpdatedAt;
	}
	/**
	 * Shortening happens only when lastUpdatedAt splits into exactly this many pieces. Any other
	 * count returns the string unchanged.
	 */
	private static final int LAST_UPDATED_FULL_PIECES=5;
	/**
	 * Index into the five pieces. Pieces 0, 2 and 3 (named time, day number and month) are kept in
	 * that order, and pieces 1 and 4 are dropped.
	 */
	private static final int  DAY_NUM_INDEX=2;
	private static final int  MONTH_INDEX=3;
	private static final int  TIME_INDEX=0;
	private static final String SPACE_STRING=" ";
	/**
	 * Example: "A B C D E" gives "A C D". A four-piece string comes back as is, and a null field
	 * returns null.
	 */
	public String getLastUpdatedAtShort() {
		String aRes = null;
		if (lastUpdatedAt != null) {
			aRes = lastUpdatedAt;
			// The split is on a single space, so a doubled space adds an empty piece and changes
			// the count. That sends the value back unshortened.
			String[] pieces = aRes.split(SPACE_STRING);
			if (pieces != null && pieces.length == LAST_UPDATED_FULL_PIECES) {
				aRes = pieces[TIME_INDEX] + SPACE_STRING + pieces[DAY_NUM_INDEX]
						+ SPACE_STRING + pieces[MONTH_INDEX];
			}
		}

		return aRes;
	}

	public void setLastUpdatedAt(String lastUpdatedAt)
	{
		this.lastUpdatedAt = lastUpdatedAt;
	}

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }
}
