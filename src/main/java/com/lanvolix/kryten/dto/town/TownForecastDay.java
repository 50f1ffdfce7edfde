/*
 * One day's forecast as Gson maps it: date and weekday strings, forecast text and word, issue
 * time, max and min, and UV alert details. The day number and month are derived on demand by
 * splitting the date string on single spaces. Their two backing fields have no SerializedName and
 * are overwritten by their getters on every call. When the date is null, both getters return n/a.
 */
package com.lanvolix.kryten.dto.town;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TownForecastDay implements Serializable {
	@SerializedName("date")
	private String validDate;

	@SerializedName("dow")
	private String dayOfWeek;

	@SerializedName("dowTLA")
	private String dayOfWeekShort;

	@SerializedName("forecast")
	private String forecastText;

	@SerializedName("forecastWord")
	private String forecastWord;

	@SerializedName("issuedAt")
	private String issuedAt;

	@SerializedName("max")
	private String max;

	@SerializedName("min")
	private String min;

	@SerializedName("uvHasAlert")
	private boolean uvHasAlert;

	@SerializedName("uvMessage")
	private String uvMessage;

	@SerializedName("uvStartTime")
	private String uvStartTime;

	@SerializedName("uvStartTimeMeridian")
	private String uvStartTimeMeridian;

	@SerializedName("uvEndTime")
	private String uvEndTime;

	@SerializedName("uvEndTimeMeridian")
	private String uvEndTimeMeridian;

	/**
	 * Cache that only getValidDateNumber writes. Because it has no annotation, Gson would map it
	 * by its field name if a key validDateNumber ever appeared.
	 */
	private String validDateNumber;

	private String validMonth;

	private static final String NOT_APPLICABLE = "n/a";
	private static final String SPACE = " ";

	public String getValidDate() {
		return validDate;
	}

	/**
	 * Takes the second space-separated piece of validDate. Example: a value with pieces A, B and C
	 * returns B, while a value containing no space yields a single piece and returns n/a.
	 */
	public String getValidMonth() {
		if (validDate != null) {
			// The split is on exactly one space, so consecutive spaces produce empty pieces and
			// can make the result an empty string.
			String[] pieces = validDate.split(SPACE);
			if (pieces != null && pieces.length > 1) {
				validMonth = pieces[1];
			} else {
				validMonth = NOT_APPLICABLE;
			}
		} else {
			validMonth = NOT_APPLICABLE;
		}

		return validMonth;
	}

	/**
	 * Uses the same split as getValidMonth but returns the first piece. At least two pieces are
	 * still required, so a date with no space returns n/a even though it has a first piece.
	 */
	public String getValidDateNumber() {

		if (validDate != null) {
			String[] pieces = validDate.split(SPACE);
			if (pieces != null && pieces.length > 1) {
				validDateNumber = pieces[0];
			} else {
				validDateNumber = NOT_APPLICABLE;
			}
		} else {
			validDateNumber = NOT_APPLICABLE;
		}

		return validDateNumber;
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
	 * Includes only the date, weekday, word and max/min values. The forecast text, issue time and
	 * UV fields are left out.
	 */
	@Override
	public String toString() {
		return "TownForecastDay [validDate=" + validDate + ", dayOfWeek="
				+ dayOfWeek + ", dayOfWeekShort=" + dayOfWeekShort
				+ ", forecastWord=" + forecastWord + ", max=" + max + ", min="
				+ min + "]";
	}

	public String getForecastText() {
		return forecastText;
	}

	public void setForecastText(String forecast) {
		this.forecastText = forecast;
	}

	public String getIssuedAt() {
		return issuedAt;
	}

	public void setIssuedAt(String issuedAt) {
		this.issuedAt = issuedAt;
	}

	/**
	 * @return the uvHasAlert
	 */
	public boolean isUvHasAlert() {
		return uvHasAlert;
	}

	/**
	 * @param uvHasAlert the uvHasAlert to set
	 */
	public void setUvHasAlert(boolean uvHasAlert) {
		this.uvHasAlert = uvHasAlert;
	}

	/**
	 * @return the uvMessage
	 */
	public String getUvMessage() {
		return uvMessage;
	}

	/**
	 * @param uvMessage the uvMessage to set
	 */
	public void setUvMessage(String uvMessage) {
		this.uvMessage = uvMessage;
	}

	/**
	 * @return the uvStartTime
	 */
	public String getUvStartTime() {
		return uvStartTime;
	}

	/**
	 * @param uvStartTime the uvStartTime to set
	 */
	public void setUvStartTime(String uvStartTime) {
		this.uvStartTime = uvStartTime;
	}

	/**
	 * @return the uvStartTimeMeridian
	 */
	public String getUvStartTimeMeridian() {
		return uvStartTimeMeridian;
	}

	/**
	 * @param uvStartTimeMeridian the uvStartTimeMeridian to set
	 */
	public void setUvStartTimeMeridian(String uvStartTimeMeridian) {
		this.uvStartTimeMeridian = uvStartTimeMeridian;
	}

	/**
	 * @return the uvEndTime
	 */
	public String getUvEndTime() {
		return uvEndTime;
	}

	/**
	 * @param uvEndTime the uvEndTime to set
	 */
	public void setUvEndTime(String uvEndTime) {
		this.uvEndTime = uvEndTime;
	}

	/**
	 * @return the uvEndTimeMeridian
	 */
	public String getUvEndTimeMeridian() {
		return uvEndTimeMeridian;
	}

	/**
	 * @param uvEndTimeMeridian the uvEndTimeMeridian to set
	 */
	public void setUvEndTimeMeridian(String uvEndTimeMeridian) {
		this.uvEndTimeMeridian = uvEndTimeMeridian;
	}
}
