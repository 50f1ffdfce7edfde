/*
 * Immutable value for HourlyForecast.Sponsor holding an enabled flag and two URLs. enabled is a
 * Boolean, so it has three states (true, false and null), and equals keeps null apart from false.
 */
package com.lanvolix.kryten.service.dto;

final class SponsorValue extends HourlyForecast.Sponsor {
	private final Boolean enabled;
	private final String imageUrl;
	private final String destinationUrl;

	/**
	 * Nothing is validated; callers reading getEnabled must handle a null result before unboxing
	 * it.
	 */
	SponsorValue(Boolean enabled, String imageUrl, String destinationUrl) {
		this.enabled = enabled;
		this.imageUrl = imageUrl;
		this.destinationUrl = destinationUrl;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof HourlyForecast.Sponsor) {
			HourlyForecast.Sponsor that = (HourlyForecast.Sponsor) o;
			return (this.enabled == null
					? that.getEnabled() == null
					: this.enabled.equals(that.getEnabled()))
					&& (this.imageUrl == null
							? that.getImageUrl() == null
							: this.imageUrl.equals(that.getImageUrl()))
					&& (this.destinationUrl == null
							? that.getDestinationUrl() == null
							: this.destinationUrl.equals(that.getDestinationUrl()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		int h = 1;
		h *= 1000003;
		// Boolean.hashCode gives 1231 for true and 1237 for false, and null gives 0, so each of
		// the three enabled states hashes differently at this step.
		h ^= (this.enabled == null) ? 0 : this.enabled.hashCode();
		h *= 1000003;
		h ^= (this.imageUrl == null) ? 0 : this.imageUrl.hashCode();
		h *= 1000003;
		h ^= (this.destinationUrl == null) ? 0 : this.destinationUrl.hashCode();
		return h;
	}

	@Override
	public String getDestinationUrl() {
		return this.destinationUrl;
	}

	@Override
	public Boolean getEnabled() {
		return this.enabled;
	}

	@Override
	public String getImageUrl() {
		return this.imageUrl;
	}

	@Override
	public String toString() {
		return "SponsorDto{enabled="
				+ this.enabled
				+ ", imageUrl="
				+ this.imageUrl
				+ ", destinationUrl="
				+ this.destinationUrl
				+ "}";
	}

}
