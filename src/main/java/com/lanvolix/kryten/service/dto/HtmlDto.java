/*
 * Wraps one HTML string as a LocationWarnings.Datum. Equality and hash depend on that string
 * alone.
 */
package com.lanvolix.kryten.service.dto;

final class HtmlDto extends LocationWarnings.Datum {

	private final String html;

	/**
	 * Null is rejected here with a NullPointerException. That guarantee is why equals and hashCode
	 * call methods on html without checking it.
	 */
	HtmlDto(String html) {
		if (html != null) {
			this.html = html;
		} else {
			throw new NullPointerException("Null html");
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof LocationWarnings.Datum) {
			LocationWarnings.Datum other = (LocationWarnings.Datum) o;
			// If the other datum() returns null, String.equals gives false rather than throwing.
			return this.html.equals(other.datum());
		}
		return false;
	}

	@Override
	public String datum() {
		return this.html;
	}

	@Override
	public int hashCode() {
		int h = 1;
		h *= 1000003;
		h ^= this.html.hashCode();
		return h;
	}

	@Override
	public String toString() {
		return "HtmlDto{" + "html=" + this.html + "}";
	}

}
