/*
 * Immutable value for StatusText holding a state string and a text string, both nullable, with
 * value equality over the two.
 */
package com.lanvolix.kryten.service.dto;

final class SectionSubtitleValue extends StatusText {

    private final String state;
    private final String text;

    SectionSubtitleValue(final String state, final String text) {
        this.state = state;
        this.text = text;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Fields are compared through the StatusText getters, so any StatusText with the same
        // state and text is equal; null on one side matches only null on the other.
        if (o instanceof StatusText) {
            final StatusText that = (StatusText) o;
            return (this.state == null ? that.getState() == null : this.state.equals(that.getState()))
                    && (this.text == null ? that.getText() == null : this.text.equals(that.getText()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // A null state or text contributes 0. The multiply before each XOR gives the two fields
        // distinct positions, so swapping state and text generally changes the hash.
        h ^= (this.state == null) ? 0 : this.state.hashCode();
        h *= 1000003;
        h ^= (this.text == null) ? 0 : this.text.hashCode();
        return h;
    }

    @Override
    public String getState() {
        return this.state;
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public String toString() {
        return "SectionSubtitleDto{"
                + "state="
                + this.state
                + ", "
                + "text="
                + this.text
                + "}";
    }

}
