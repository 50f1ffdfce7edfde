/*
 * Immutable forecast section holding a nullable heading and text. Equality against any
 * ForecastSection is decided by those two getters, and the hash is built from the same two fields.
 */
package com.lanvolix.kryten.service.dto;

final class MountainWindDto extends ForecastDto.ForecastSection {
    private final String heading;
    private final String text;

    MountainWindDto(String heading, String text) {
        this.heading = heading;
        this.text = text;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof ForecastDto.ForecastSection) {
            ForecastDto.ForecastSection that = (ForecastDto.ForecastSection) o;
            // Heading is compared first, then text, each null-safely with a case-sensitive
            // String.equals.
            return ((this.heading == null) ? (that.getHeading() == null)
                    : this.heading.equals(that.getHeading()))
                    && ((this.text == null) ? (that.getText() == null)
                            : this.text.equals(that.getText()));
        } else {
            return false;
        }
    }

    /**
     * Example: with both fields null, h becomes 1000003 after the first field, then 1000003 times
     * 1000003 wrapped to a 32-bit int after the second.
     */
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (heading == null) ? 0 : this.heading.hashCode();
        h *= 1000003;
        h ^= (text == null) ? 0 : this.text.hashCode();
        return h;
    }

    @Override
    public String getHeading() {
        return heading;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "MountainWindDto{" + "heading=" + heading + ", text=" + text + "}";
    }

}
