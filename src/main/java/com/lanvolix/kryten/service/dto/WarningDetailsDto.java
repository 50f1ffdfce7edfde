/*
 * Holds one markdown string for warning details, possibly null, as an immutable
 * WeatherResult.MarkdownText with hand-written equals, hashCode and toString.
 */
package com.lanvolix.kryten.service.dto;

final class WarningDetailsDto extends WeatherResult.MarkdownText {

    private final String markdown;

    /**
     * There is no null check, so markdown() can return null and callers must allow for it.
     */
    WarningDetailsDto(final String markdown) {
        this.markdown = markdown;
    }

    /**
     * Two null markdown values count as equal. Other WeatherResult.MarkdownText types are compared
     * through markdown().
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof WeatherResult.MarkdownText) {
            WeatherResult.MarkdownText that = (WeatherResult.MarkdownText) o;
            return (this.markdown == null) ? (that.markdown() == null) : this.markdown.equals(that.markdown());
        }
        return false;
    }

    @Override
    public String markdown() {
        return this.markdown;
    }

    /**
     * A null markdown hashes to 1 * 1000003 ^ 0 = 1000003, which agrees with equals treating two
     * nulls as equal.
     */
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (this.markdown == null) ? 0 : this.markdown.hashCode();
        return h;
    }

    public String toString() {
        return "WarningDetailsDto{"
            +
            "markdown=" + markdown
            + "}";
    }
}
