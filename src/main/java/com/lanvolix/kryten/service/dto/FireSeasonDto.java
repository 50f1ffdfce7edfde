/*
 * Stores one fire season entry as an immutable value made of three nullable strings, compared and
 * hashed field by field.
 */
package com.lanvolix.kryten.service.dto;

/**
 * Fire season: short name (JSON "short"), status and text.
 */
final class FireSeasonDto extends DangerForecastDto.SeasonDto {
    /**
     * Holds the value that getShortName returns, so other SeasonDto implementations are compared
     * against it through that getter.
     */
    private final String title;
    private final String status;
    private final String text;

    FireSeasonDto(final String title, final String status, final String text) {
        this.title = title;
        this.status = status;
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof DangerForecastDto.SeasonDto) {
            DangerForecastDto.SeasonDto that = (DangerForecastDto.SeasonDto) o;
            // Each field matches when both sides are null or equal, and the first mismatch ends
            // the check. Any SeasonDto, not only this class, can be equal.
            return ((this.title == null) ? (that.getShortName() == null) : this.title.equals(that.getShortName()))
                    && ((this.status == null) ? (that.getStatus() == null) : this.status.equals(that.getStatus()))
                    && ((this.text == null) ? (that.getText() == null) : this.text.equals(that.getText()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and then XORs in one field hash, with 0 for null, so the
        // order of the fields changes the result.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (this.title == null) ? 0 : this.title.hashCode();
        h$ *= 1000003;
        h$ ^= (this.status == null) ? 0 : this.status.hashCode();
        h$ *= 1000003;
        h$ ^= (this.text == null) ? 0 : this.text.hashCode();
        return h$;
    }

    @Override
    public String getShortName() {
        return title;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "FireSeasonDto{" +
                "title=" + title +
                ", status=" + status +
                ", text=" + text +
                "}";
    }
}
