/*
 * Immutable holder of a disclaimer's brief and full text, implementing HourlyForecast.Disclaimer
 * with value equality. The constructor rejects nulls, so equals, hashCode and toString use both
 * fields without null checks.
 */
package com.lanvolix.kryten.service.dto;

final class DisclaimerValue extends HourlyForecast.Disclaimer {
	private final String briefText;
	private final String fullText;

	/**
	 * briefText is checked before fullText, so when both are null the exception names briefText.
	 */
	DisclaimerValue(String briefText, String fullText) {
		if (briefText == null) {
			throw new NullPointerException("Null briefText");
		}
		this.briefText = briefText;
		if (fullText == null) {
			throw new NullPointerException("Null fullText");
		}
		this.fullText = fullText;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Any Disclaimer with the same two texts is equal, whatever its class. A null argument
		// fails instanceof and gives false.
		if (o instanceof HourlyForecast.Disclaimer) {
			HourlyForecast.Disclaimer that = (HourlyForecast.Disclaimer) o;
			return (this.briefText.equals(that.getBriefText()))
					&& (this.fullText.equals(that.getFullText()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		int h = 1;
		h *= 1000003;
		h ^= this.briefText.hashCode();
		h *= 1000003;
		h ^= this.fullText.hashCode();
		return h;
	}

	@Override
	public String getBriefText() {
		return this.briefText;
	}

	@Override
	public String getFullText() {
		return this.fullText;
	}

	@Override
	public String toString() {
		return "DisclaimerDto{briefText="
				+ this.briefText
				+ ", fullText="
				+ this.fullText
				+ "}";
	}

}
