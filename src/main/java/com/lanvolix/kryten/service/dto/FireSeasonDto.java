package com.lanvolix.kryten.service.dto;

/**
 * Getters do not follow the field names: getText returns title, getShortName returns status and
 * getStatus returns text.
 */
final class FireSeasonDto extends FireSeasonInfo.SeasonDto {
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
        // Each field is compared against the getter that returns it here, so equals must change
        // together with the getter mapping above.
        if (o instanceof FireSeasonInfo.SeasonDto) {
            FireSeasonInfo.SeasonDto that = (FireSeasonInfo.SeasonDto) o;
            return ((this.title == null) ? (that.getText() == null) : this.title.equals(that.getText()))
                    && ((this.status == null) ? (that.getShortName() == null) : this.status.equals(that.getShortName()))
                    && ((this.text == null) ? (that.getStatus() == null) : this.text.equals(that.getStatus()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes title, status and text in that order, with null as 0.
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
        return status;
    }

    @Override
    public String getStatus() {
        return text;
    }

    @Override
    public String getText() {
        return title;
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
