/*
 * Immutable value for RadarInfo holding a radar name, an image URL, an image list URL and a Joda
 * DateTime, all nullable. getTimeIso returns the dateTime field, and equals compares the field
 * against that getter.
 */
package com.lanvolix.kryten.service.dto;

import org.joda.time.DateTime;

final class ImageryValue extends RadarInfo {

	private final String radarName;
	private final String imageUrl;
	private final String imageListUrl;
	/**
	 * Joda DateTime equality also compares chronology, which includes the time zone, so the same
	 * instant held in two zones makes two otherwise matching instances unequal.
	 */
	private final DateTime dateTime;

	ImageryValue(final String radarName, final String imageUrl, final String imageListUrl, final DateTime dateTime) {
		this.radarName = radarName;
		this.imageUrl = imageUrl;
		this.imageListUrl = imageListUrl;
		this.dateTime = dateTime;
	}

	@Override
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		// Any RadarInfo with matching getter values is equal; a null on this side matches only a
		// null on the other.
		if (o instanceof RadarInfo) {
			final RadarInfo that = (RadarInfo) o;
			return (this.radarName == null ? that.getRadarName() == null : this.radarName.equals(that.getRadarName()))
					&& (this.imageUrl == null
							? that.getImageUrl() == null
							: this.imageUrl.equals(that.getImageUrl()))
					&& (this.imageListUrl == null
							? that.getImageListUrl() == null
							: this.imageListUrl.equals(that.getImageListUrl()))
					&& (this.dateTime == null
							? that.getTimeIso() == null
							: this.dateTime.equals(that.getTimeIso()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		int h = 1;
		h *= 1000003;
		h ^= (this.radarName == null) ? 0 : this.radarName.hashCode();
		h *= 1000003;
		h ^= (this.imageUrl == null) ? 0 : this.imageUrl.hashCode();
		h *= 1000003;
		h ^= (this.imageListUrl == null) ? 0 : this.imageListUrl.hashCode();
		h *= 1000003;
		h ^= (this.dateTime == null) ? 0 : this.dateTime.hashCode();
		return h;
	}

	@Override
	public DateTime getTimeIso() {
		return this.dateTime;
	}

	@Override
	public String getImageUrl() {
		return this.imageUrl;
	}

	@Override
	public String getImageListUrl() {
		return this.imageListUrl;
	}

	@Override
	public String getRadarName() {
		return this.radarName;
	}

	@Override
	public String toString() {
		// The time is printed under the name dateTime, not timeIso.
		return "ImageryDto{radarName="
				+ this.radarName
				+ ", imageUrl="
				+ this.imageUrl
				+ ", imageListUrl="
				+ this.imageListUrl
				+ ", dateTime="
				+ this.dateTime
				+ "}";
	}

}
