/*
 * Immutable warning value read through the LocationWarnings.Warning accessors. name, code and
 * editions must be non-null, and only warnLevel may be null. equals compares any Warning through
 * its accessors, and hashCode mixes the same five values in the same order.
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;

final class WarningDto extends LocationWarnings.Warning {

	private final boolean hasWarning;
	private final String warningName;
	private final String warningCode;
	private final List<LocationWarnings.Datum> editions;
	private final String warnLevel;

	/**
	 * Checks run in the order name, code, editions, so the exception message names the first null
	 * among them. warnLevel is never checked. The editions list is stored without copying.
	 */
	WarningDto(boolean hasWarning, String warningName, String warningCode, List<LocationWarnings.Datum> editions, String warnLevel) {
		this.hasWarning = hasWarning;
		if (warningName != null) {
			this.warningName = warningName;
			if (warningCode != null) {
				this.warningCode = warningCode;
				if (editions != null) {
					this.editions = editions;
					this.warnLevel = warnLevel;
				} else {
					throw new NullPointerException("Null editions");
				}
			} else {
				throw new NullPointerException("Null warningCode");
			}
		} else {
			throw new NullPointerException("Null warningName");
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof LocationWarnings.Warning) {
			LocationWarnings.Warning other = (LocationWarnings.Warning) o;
			// The three required fields are compared directly, because the constructor guarantees
			// they are non-null. warnLevel alone uses the null-safe form.
			return this.hasWarning == other.hasWarning() && this.warningName.equals(other.name()) && this.warningCode.equals(other.code())
					&& this.editions.equals(other.editions()) && (this.warnLevel == null
					? other.warnLevel() == null
					: this.warnLevel.equals(other.warnLevel()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		int h = 1;
		h *= 1000003;
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false. They keep this
		// mixing step consistent with a boxed Boolean.
		h ^= this.hasWarning ? 1231 : 1237;
		h *= 1000003;
		h ^= this.warningName.hashCode();
		h *= 1000003;
		h ^= this.warningCode.hashCode();
		h *= 1000003;
		h ^= this.editions.hashCode();
		h *= 1000003;
		// warnLevel contributes 0 when null, matching the null-safe comparison in equals.
		h ^= this.warnLevel == null ? 0 : this.warnLevel.hashCode();
		return h;
	}

	@Override
	public List<LocationWarnings.Datum> editions() {
		return this.editions;
	}

	@Override
	public boolean hasWarning() {
		return this.hasWarning;
	}

	@Override
	public String name() {
		return this.warningName;
	}

	@Override
	public String code() {
		return this.warningCode;
	}

	@Override
	public String warnLevel() {
		return this.warnLevel;
	}

	@Override
	public String toString() {
		// Labels use the field names warningName and warningCode, not the accessor names name and
		// code.
		return "WarningDto{" + "hasWarning=" + this.hasWarning + ", warningName=" + this.warningName + ", warningCode=" + this.warningCode
				+ ", editions=" + this.editions + ", warnLevel=" + this.warnLevel + "}";
	}

}
