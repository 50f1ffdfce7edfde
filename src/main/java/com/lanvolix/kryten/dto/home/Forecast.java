/*
 * Gson target for one forecast entry, read from the forecastData map of HomePageData. All seven
 * fields are kept as strings just as received, including the date and the min and max values, so
 * any parsing is left to callers. Setters let code fill or change an entry after deserialization.
 */
package com.lanvolix.kryten.dto.home;

import com.google.gson.annotations.SerializedName;

/**
 * represents a single forecast object.
 * 
 * 
 */
public class Forecast {

	@SerializedName("dow")
	private String dayOfWeek;

	@SerializedName("dowTLA")
	private String dayOfWeekShort;

	@SerializedName("forecastWord")
	private String forecastWord;

	/**
	 * The json key is "date", stored under the name validDate.
	 */
	@SerializedName("date")
	private String validDate;

	/**
	 * Kept as text, not numbers: a json value "12" stays the string "12".
	 */
	@SerializedName("min")
	private String min;
	@SerializedName("max")
	private String max;

	@SerializedName("location")
	private String location;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public String getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public String getDayOfWeekShort() {
		return dayOfWeekShort;
	}

	public void setDayOfWeekShort(String dayOfWeekShort) {
		this.dayOfWeekShort = dayOfWeekShort;
	}

	public String getForecastWord() {
		return forecastWord;
	}

	public void setForecastWord(String forecastWord) {
		this.forecastWord = forecastWord;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	/**
	 * Lists every field, with null ones printed as "null", in an order that differs from the field
	 * order.
	 */
	@Override
	public String toString() {
		return "Forecast [validDate=" + validDate + ", dayOfWeek=" + dayOfWeek
				+ ", dayOfWeekShort=" + dayOfWeekShort + ", forecastWord="
				+ forecastWord + ", max=" + max + ", min=" + min + ", location="
				+ location + "]";
	}

}
