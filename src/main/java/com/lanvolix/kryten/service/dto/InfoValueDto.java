/*
 * Immutable danger value holding index, status, text and title strings, read through the
 * DangerValueDto getters. equals compares any DangerValueDto through those getters, and hashCode
 * mixes the same four fields in the same order.
 */
package com.lanvolix.kryten.service.dto;

final class InfoValueDto extends ForecastDocumentDto.DangerValueDto {

	/**
	 * Kept as a String, so no numeric range is enforced.
	 */
	private final String index;
	private final String status;
	private final String text;
	/**
	 * Exposed as getShortName, not getTitle.
	 */
	private final String title;

	/**
	 * All four values may be null. Nothing is validated.
	 */
	InfoValueDto(String index, String status, String text, String title) {
		this.index = index;
		this.status = status;
		this.text = text;
		this.title = title;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof ForecastDocumentDto.DangerValueDto) {
			ForecastDocumentDto.DangerValueDto other = (ForecastDocumentDto.DangerValueDto) o;
			// Null-safe per field: two nulls match. title is compared with other.getShortName(),
			// so the two sides line up only through that getter.
			return (this.index == null ? other.getIndex() == null : this.index.equals(other.getIndex())) && (this.status == null
					? other.getStatus() == null
					: this.status.equals(other.getStatus())) && (this.text == null ? other.getText() == null : this.text.equals(other.getText()))
					&& (this.title == null ? other.getShortName() == null : this.title.equals(other.getShortName()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Multiply by 1000003 then XOR per field, with 0 for null. The order index, status, text,
		// title mirrors equals.
		int h = 1;
		h *= 1000003;
		h ^= this.index == null ? 0 : this.index.hashCode();
		h *= 1000003;
		h ^= this.status == null ? 0 : this.status.hashCode();
		h *= 1000003;
		h ^= this.text == null ? 0 : this.text.hashCode();
		h *= 1000003;
		h ^= this.title == null ? 0 : this.title.hashCode();
		return h;
	}

	@Override
	public String getIndex() {
		return this.index;
	}

	@Override
	public String getStatus() {
		return this.status;
	}

	@Override
	public String getText() {
		return this.text;
	}

	@Override
	public String getShortName() {
		return this.title;
	}

	@Override
	public String toString() {
		return "InfoValueDto{" + "index=" + this.index + ", status=" + this.status + ", text=" + this.text + ", title=" + this.title + "}";
	}

}
