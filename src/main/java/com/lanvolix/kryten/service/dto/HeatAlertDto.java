/*
 * Immutable heat alert made of five nullable strings (title, heading, level, notes and text), read
 * through the HeatAlert getters. equals matches against any HeatAlert through those getters, field
 * by field. hashCode mixes the same five fields in the same order, so equal instances of this
 * class share a hash.
 */
package com.lanvolix.kryten.service.dto;

/**
 * Heat alert text in which every field may be null.
 */
final class HeatAlertDto extends ForecastDto.HeatAlert {
    private final String title;
    private final String heading;
    /**
     * Held as free text; no range or fixed set of values is checked here.
     */
    private final String level;
    private final String notes;
    private final String text;

    HeatAlertDto(String title, String heading, String level, String notes, String text) {
        this.title = title;
        this.heading = heading;
        this.level = level;
        this.notes = notes;
        this.text = text;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof ForecastDto.HeatAlert) {
            ForecastDto.HeatAlert that = (ForecastDto.HeatAlert) o;
            // Null-safe comparison in field order: two nulls match, null against non-null fails,
            // and otherwise String.equals decides. The comparison is therefore case-sensitive and
            // ends at the first differing field.
            return ((this.title == null) ? (that.getTitle() == null)
                    : this.title.equals(that.getTitle()))
                    && ((this.heading == null) ? (that.getHeading() == null)
                            : this.heading.equals(that.getHeading()))
                    && ((this.level == null) ? (that.getLevel() == null)
                            : this.level.equals(that.getLevel()))
                    && ((this.notes == null) ? (that.getNotes() == null)
                            : this.notes.equals(that.getNotes()))
                    && ((this.text == null) ? (that.getText() == null)
                            : this.text.equals(that.getText()));
        } else {
            return false;
        }
    }

    /**
     * For each field, h is multiplied by 1000003 and XORed with the field's hash, or with 0 for
     * null. Example: starting from 1, a null title leaves h at 1000003 after the first step; the
     * product then wraps past the int range as more fields are mixed in.
     */
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (title == null) ? 0 : this.title.hashCode();
        h *= 1000003;
        h ^= (heading == null) ? 0 : this.heading.hashCode();
        h *= 1000003;
        h ^= (level == null) ? 0 : this.level.hashCode();
        h *= 1000003;
        h ^= (notes == null) ? 0 : this.notes.hashCode();
        h *= 1000003;
        h ^= (text == null) ? 0 : this.text.hashCode();
        return h;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getHeading() {
        return heading;
    }

    @Override
    public String getLevel() {
        return level;
    }

    @Override
    public String getNotes() {
        return notes;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        // Null fields print as the text null.
        return "HeatAlertDto{" + "title=" + title + ", heading=" + heading + ", level=" + level + ", notes=" + notes
                + ", text=" + text + "}";
    }

}
