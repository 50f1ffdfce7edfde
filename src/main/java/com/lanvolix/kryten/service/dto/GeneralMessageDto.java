/*
 * Immutable notice with four nullable strings (heading, message, date text and link URL), read
 * through the Notice accessors. equals compares against any Notice through those accessors.
 * hashCode mixes the same four fields in the same order, so equal instances of this class hash
 * alike.
 */
package com.lanvolix.kryten.service.dto;

/**
 * Notice holding four optional strings.
 */
final class GeneralMessageDto extends WeatherResult.Notice {

    private final String heading;
    private final String message;
    /**
     * Kept as plain text; nothing here parses or checks it as a date.
     */
    private final String dateText;
    private final String linkUrl;

    GeneralMessageDto(String heading, String message, String dateText, String linkUrl) {
        this.heading = heading;
        this.message = message;
        this.dateText = dateText;
        this.linkUrl = linkUrl;
    }

    /**
     * Each of the four fields is checked null-safely: two nulls match, null against non-null
     * fails, and otherwise String.equals decides, so the comparison is case-sensitive. Evaluation
     * stops at the first mismatch.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof WeatherResult.Notice) {
            WeatherResult.Notice that = (WeatherResult.Notice) o;
            return ((this.heading == null) ? (that.heading() == null)
                    : this.heading.equals(that.heading()))
                    && ((this.message == null) ? (that.message() == null)
                            : this.message.equals(that.message()))
                    && ((this.dateText == null) ? (that.dateText() == null)
                            : this.dateText.equals(that.dateText()))
                    && ((this.linkUrl == null) ? (that.linkUrl() == null)
                            : this.linkUrl.equals(that.linkUrl()));
        } else {
            return false;
        }
    }

    /**
     * For each field, multiplies by 1000003 and then XORs in its hash, with null adding 0;
     * overflow wraps. Example: with all fields null, h is 1 multiplied by 1000003 four times,
     * wrapped to an int.
     */
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (heading == null) ? 0 : this.heading.hashCode();
        h *= 1000003;
        h ^= (message == null) ? 0 : this.message.hashCode();
        h *= 1000003;
        h ^= (dateText == null) ? 0 : this.dateText.hashCode();
        h *= 1000003;
        h ^= (linkUrl == null) ? 0 : this.linkUrl.hashCode();
        return h;
    }

    @Override
    public String heading() {
        return heading;
    }

    @Override
    public String message() {
        return message;
    }

    @Override
    public String dateText() {
        return dateText;
    }

    @Override
    public String linkUrl() {
        return linkUrl;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, so a missing field and one holding that literal text
        // look alike in the output.
        return "GeneralMessageDto{" + "heading=" + heading + ", message=" + message + ", dateText=" + dateText
                + ", linkUrl=" + linkUrl + "}";
    }
}
