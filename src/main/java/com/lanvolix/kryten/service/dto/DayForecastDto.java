/*
 * An immutable value for one day of a forecast, filled once by the package-private constructor and
 * read through getters that implement ForecastDto.DayForecast. equals and hashCode both cover
 * every field in the same order, so equal instances always hash alike. Two getters do not match
 * their field names: getFzlStatement returns freezingLevelStatement and getHazardsInfo returns
 * hazardInfo. equals reads the other side through those getters, not its fields.
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Twenty-one nullable fields.
 */
final class DayForecastDto extends ForecastDto.DayForecast {

	private final DateTime date;
	private final String forecast;
	private final String forecastWord;
	private final ForecastDto.PartDayData partDayData;
	private final DateTime issuedAt;
	private final Integer max;
	private final Integer min;
	private final String uvStartTime;
	private final String uvStartTimeMeridian;
	private final String uvEndTime;
	private final String uvEndTimeMeridian;
	private final String uvMessage;
	private final String uvAttributionAppText;
	private final String uvAttributionImage;
	private final String uvAttributionUrl;
	private final String source;
	/**
	 * Exposed as getFzlStatement. equals compares it against other.getFzlStatement(), so renaming
	 * either side must be done in both places.
	 */
	private final String freezingLevelStatement;
	private final List<ForecastDto.ForecastSection> wind;
	/**
	 * Typed as the concrete DangerForecastDto, and getFireWeather returns that type rather than an
	 * abstract one.
	 */
	private final DangerForecastDto fireWeather;
	/**
	 * Exposed as getHazardsInfo, not getHazardInfo.
	 */
	private final ForecastDto.HazardsInfo hazardInfo;
	private final ForecastDto.HeatAlert heatAlert;

	/**
	 * Every argument is stored as given, with no null checks. The wind list reference is kept, not
	 * copied, so later changes to the caller's list show through getWind, equals and hashCode.
	 */
	DayForecastDto(DateTime date, String forecast, String forecastWord, ForecastDto.PartDayData partDayData, DateTime issuedAt, Integer max,
			Integer min, String uvStartTime, String uvStartTimeMeridian, String uvEndTime, String uvEndTimeMeridian, String uvMessage,
			String uvAttributionAppText, String uvAttributionImage, String uvAttributionUrl, String source, String freezingLevelStatement,
			List<ForecastDto.ForecastSection> wind, DangerForecastDto fireWeather, ForecastDto.HazardsInfo hazardInfo,
			ForecastDto.HeatAlert heatAlert) {
		this.date = date;
		this.forecast = forecast;
		this.forecastWord = forecastWord;
		this.partDayData = partDayData;
		this.issuedAt = issuedAt;
		this.max = max;
		this.min = min;
		this.uvStartTime = uvStartTime;
		this.uvStartTimeMeridian = uvStartTimeMeridian;
		this.uvEndTime = uvEndTime;
		this.uvEndTimeMeridian = uvEndTimeMeridian;
		this.uvMessage = uvMessage;
		this.uvAttributionAppText = uvAttributionAppText;
		this.uvAttributionImage = uvAttributionImage;
		this.uvAttributionUrl = uvAttributionUrl;
		this.source = source;
		this.freezingLevelStatement = freezingLevelStatement;
		this.wind = wind;
		this.fireWeather = fireWeather;
		this.hazardInfo = hazardInfo;
		this.heatAlert = heatAlert;
	}

	/**
	 * Accepts any DayForecast and compares each field with its getter, treating nulls as equal.
	 */
	@Override
	public boolean equals(Object o) {
		// An identity match returns true without walking all twenty-one fields.
		if (o == this) {
			return true;
		} else if (o instanceof ForecastDto.DayForecast) {
			ForecastDto.DayForecast other = (ForecastDto.DayForecast) o;
			// Each term treats two nulls as equal and null against non-null as unequal. The &&
			// chain stops at the first differing field.
			return (this.date == null ? other.getDate() == null : this.date.equals(other.getDate())) && (this.forecast == null
					? other.getForecast() == null
					: this.forecast.equals(other.getForecast())) && (this.forecastWord == null
					? other.getForecastWord() == null
					: this.forecastWord.equals(other.getForecastWord())) && (this.partDayData == null
					? other.getPartDayData() == null
					: this.partDayData.equals(other.getPartDayData())) && (this.issuedAt == null
					? other.getIssuedAt() == null
					: this.issuedAt.equals(other.getIssuedAt())) && (this.max == null ? other.getMax() == null : this.max.equals(other.getMax()))
					&& (this.min == null ? other.getMin() == null : this.min.equals(other.getMin())) && (this.uvStartTime == null
					? other.getUvStartTime() == null
					: this.uvStartTime.equals(other.getUvStartTime())) && (this.uvStartTimeMeridian == null
					? other.getUvStartTimeMeridian() == null
					: this.uvStartTimeMeridian.equals(other.getUvStartTimeMeridian())) && (this.uvEndTime == null
					? other.getUvEndTime() == null
					: this.uvEndTime.equals(other.getUvEndTime())) && (this.uvEndTimeMeridian == null
					? other.getUvEndTimeMeridian() == null
					: this.uvEndTimeMeridian.equals(other.getUvEndTimeMeridian())) && (this.uvMessage == null
					? other.getUvMessage() == null
					: this.uvMessage.equals(other.getUvMessage())) && (this.uvAttributionAppText == null
					? other.getUvAttributionAppText() == null
					: this.uvAttributionAppText.equals(other.getUvAttributionAppText())) && (this.uvAttributionImage == null
					? other.getUvAttributionImage() == null
					: this.uvAttributionImage.equals(other.getUvAttributionImage())) && (this.uvAttributionUrl == null
					? other.getUvAttributionUrl() == null
					: this.uvAttributionUrl.equals(other.getUvAttributionUrl())) && (this.source == null
					? other.getSource() == null
					: this.source.equals(other.getSource())) && (this.freezingLevelStatement == null
					? other.getFzlStatement() == null
					: this.freezingLevelStatement.equals(other.getFzlStatement())) && (this.wind == null
					? other.getWind() == null
					: this.wind.equals(other.getWind())) && (this.fireWeather == null
					? other.getFireWeather() == null
					: this.fireWeather.equals(other.getFireWeather())) && (this.hazardInfo == null
					? other.getHazardsInfo() == null
					: this.hazardInfo.equals(other.getHazardsInfo())) && (this.heatAlert == null
					? other.getHeatAlert() == null
					: this.heatAlert.equals(other.getHeatAlert()));
		}
		// Reached for null and for anything that is not a DayForecast.
		return false;
	}

	@Override
	public int hashCode() {
		// Each step multiplies the running value by 1000003, then XORs in the field's hash, or 0
		// for null. For example, with date null the first step gives 1 * 1000003 = 1000003, and
		// XOR 0 leaves 1000003. The int overflow on later steps simply wraps. Field order matters
		// and matches equals.
		int h = 1;
		h *= 1000003;
		h ^= this.date == null ? 0 : this.date.hashCode();
		h *= 1000003;
		h ^= this.forecast == null ? 0 : this.forecast.hashCode();
		h *= 1000003;
		h ^= this.forecastWord == null ? 0 : this.forecastWord.hashCode();
		h *= 1000003;
		h ^= this.partDayData == null ? 0 : this.partDayData.hashCode();
		h *= 1000003;
		h ^= this.issuedAt == null ? 0 : this.issuedAt.hashCode();
		h *= 1000003;
		h ^= this.max == null ? 0 : this.max.hashCode();
		h *= 1000003;
		h ^= this.min == null ? 0 : this.min.hashCode();
		h *= 1000003;
		h ^= this.uvStartTime == null ? 0 : this.uvStartTime.hashCode();
		h *= 1000003;
		h ^= this.uvStartTimeMeridian == null ? 0 : this.uvStartTimeMeridian.hashCode();
		h *= 1000003;
		h ^= this.uvEndTime == null ? 0 : this.uvEndTime.hashCode();
		h *= 1000003;
		h ^= this.uvEndTimeMeridian == null ? 0 : this.uvEndTimeMeridian.hashCode();
		h *= 1000003;
		h ^= this.uvMessage == null ? 0 : this.uvMessage.hashCode();
		h *= 1000003;
		h ^= this.uvAttributionAppText == null ? 0 : this.uvAttributionAppText.hashCode();
		h *= 1000003;
		h ^= this.uvAttributionImage == null ? 0 : this.uvAttributionImage.hashCode();
		h *= 1000003;
		h ^= this.uvAttributionUrl == null ? 0 : this.uvAttributionUrl.hashCode();
		h *= 1000003;
		h ^= this.source == null ? 0 : this.source.hashCode();
		h *= 1000003;
		h ^= this.freezingLevelStatement == null ? 0 : this.freezingLevelStatement.hashCode();
		h *= 1000003;
		h ^= this.wind == null ? 0 : this.wind.hashCode();
		h *= 1000003;
		h ^= this.fireWeather == null ? 0 : this.fireWeather.hashCode();
		h *= 1000003;
		h ^= this.hazardInfo == null ? 0 : this.hazardInfo.hashCode();
		h *= 1000003;
		// heatAlert is the last field mixed in. A field added to the class must be added here and
		// in equals, or equal objects could hash differently.
		h ^= this.heatAlert == null ? 0 : this.heatAlert.hashCode();
		return h;
	}

	@Override
	public DateTime getDate() {
		return this.date;
	}

	@Override
	public DangerForecastDto getFireWeather() {
		return this.fireWeather;
	}

	@Override
	public String getForecast() {
		return this.forecast;
	}

	@Override
	public String getForecastWord() {
		return this.forecastWord;
	}

	@Override
	public String getSource() {
		return this.source;
	}

	@Override
	public ForecastDto.HazardsInfo getHazardsInfo() {
		return this.hazardInfo;
	}

	@Override
	public ForecastDto.HeatAlert getHeatAlert() {
		return this.heatAlert;
	}

	@Override
	public DateTime getIssuedAt() {
		return this.issuedAt;
	}

	@Override
	public Integer getMax() {
		return this.max;
	}

	@Override
	public Integer getMin() {
		return this.min;
	}

	@Override
	public ForecastDto.PartDayData getPartDayData() {
		return this.partDayData;
	}

	@Override
	public String getUvStartTime() {
		return this.uvStartTime;
	}

	@Override
	public String getUvStartTimeMeridian() {
		return this.uvStartTimeMeridian;
	}

	@Override
	public String getUvEndTime() {
		return this.uvEndTime;
	}

	@Override
	public String getUvEndTimeMeridian() {
		return this.uvEndTimeMeridian;
	}

	@Override
	public String getUvMessage() {
		return this.uvMessage;
	}

	@Override
	public String getUvAttributionAppText() {
		return this.uvAttributionAppText;
	}

	@Override
	public String getUvAttributionImage() {
		return this.uvAttributionImage;
	}

	@Override
	public String getUvAttributionUrl() {
		return this.uvAttributionUrl;
	}

	/**
	 * Returns freezingLevelStatement. The getter name is what equals uses on the other object.
	 */
	@Override
	public String getFzlStatement() {
		return this.freezingLevelStatement;
	}

	/**
	 * Returns the stored list itself, so callers can change this object's contents through it.
	 */
	@Override
	public List<ForecastDto.ForecastSection> getWind() {
		return this.wind;
	}

	@Override
	public String toString() {
		// Labels use the field names, so freezingLevelStatement and hazardInfo appear under names
		// that differ from their getters.
		return "DayForecastDto{" + "date=" + this.date + ", forecast=" + this.forecast + ", forecastWord=" + this.forecastWord + ", partDayData="
				+ this.partDayData + ", issuedAt=" + this.issuedAt + ", max=" + this.max + ", min=" + this.min + ", uvStartTime="
				+ this.uvStartTime + ", uvStartTimeMeridian=" + this.uvStartTimeMeridian + ", uvEndTime=" + this.uvEndTime
				+ ", uvEndTimeMeridian=" + this.uvEndTimeMeridian + ", uvMessage=" + this.uvMessage + ", uvAttributionAppText="
				+ this.uvAttributionAppText + ", uvAttributionImage=" + this.uvAttributionImage + ", uvAttributionUrl=" + this.uvAttributionUrl
				+ ", source=" + this.source + ", freezingLevelStatement=" + this.freezingLevelStatement + ", wind=" + this.wind + ", fireWeather="
				+ this.fireWeather + ", hazardInfo=" + this.hazardInfo + ", heatAlert=" + this.heatAlert + "}";
	}

}
