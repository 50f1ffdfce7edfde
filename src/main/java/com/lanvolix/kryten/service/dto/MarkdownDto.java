/*
 * Immutable RichText value. equals compares it with any RichText through getMarkdown, getColour,
 * getLink and getImage, and hashCode mixes the same four fields in that order. No field is
 * required, so an instance with all four null is valid and equals any other RichText whose four
 * getters all return null.
 */
package com.lanvolix.kryten.service.dto;

/**
 * Rich text: markdown, colour, link and image, all optional.
 */
final class MarkdownDto extends RichText {

	private final String markdown;
	private final String colour;
	private final String link;
	private final String image;

	/**
	 * Values are stored as given. No format check is made on colour, link or image.
	 */
	MarkdownDto(String markdown, String colour, String link, String image) {
		this.markdown = markdown;
		this.colour = colour;
		this.link = link;
		this.image = image;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof RichText) {
			// The comparison goes through getters, so a different RichText implementation with the
			// same four values is equal to this one.
			RichText other = (RichText) o;
			// Each term treats two nulls as equal and null against non-null as unequal. The chain
			// stops at the first mismatch.
			return (this.markdown == null ? other.getMarkdown() == null : this.markdown.equals(other.getMarkdown())) && (this.colour == null
					? other.getColour() == null
					: this.colour.equals(other.getColour())) && (this.link == null
					? other.getLink() == null
					: this.link.equals(other.getLink())) && (this.image == null
					? other.getImage() == null
					: this.image.equals(other.getImage()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Start at 1, then for each field multiply by 1000003 and XOR its hash, using 0 for null.
		// Keep the order in step with equals.
		int h = 1;
		h *= 1000003;
		h ^= this.markdown == null ? 0 : this.markdown.hashCode();
		h *= 1000003;
		h ^= this.colour == null ? 0 : this.colour.hashCode();
		h *= 1000003;
		h ^= this.link == null ? 0 : this.link.hashCode();
		h *= 1000003;
		h ^= this.image == null ? 0 : this.image.hashCode();
		return h;
	}

	@Override
	public String getMarkdown() {
		return this.markdown;
	}

	@Override
	public String getColour() {
		return this.colour;
	}

	@Override
	public String getLink() {
		return this.link;
	}

	@Override
	public String getImage() {
		return this.image;
	}

	@Override
	public String toString() {
		return "MarkdownDto{" + "markdown=" + this.markdown + ", colour=" + this.colour + ", link=" + this.link + ", image=" + this.image + "}";
	}

}
