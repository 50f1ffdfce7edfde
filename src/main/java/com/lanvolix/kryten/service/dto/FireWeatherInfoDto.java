/*
 * Holds one forecast document: a disclaimer string plus danger and season sections, both typed as
 * DangerSectionDto. Equality and hash use all three values, any of which may be null, and rely on
 * each section's own equals and hashCode. The toString output nests each section's own text form.
 */
package com.lanvolix.kryten.service.dto;

final class FireWeatherInfoDto extends ForecastDocumentDto {
    private final String docDisclaimer;
    private final DangerSectionDto dangerInfo;
    private final DangerSectionDto seasonInfo;

    /**
     * The parameters danger and season are stored as dangerInfo and seasonInfo, which are the
     * values getDanger and getSeason return.
     */
    FireWeatherInfoDto(
            final String docDisclaimer,
            final DangerSectionDto danger,
            final DangerSectionDto season
    ) {
        this.docDisclaimer = docDisclaimer;
        this.dangerInfo = danger;
        this.seasonInfo = season;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ForecastDocumentDto) {
            ForecastDocumentDto that = (ForecastDocumentDto) o;
            // Compares against any ForecastDocumentDto through its getters, so objects of
            // different implementations are equal when all three values match. Two nulls count as
            // a match.
            return ((this.docDisclaimer == null) ? (that.getDocDisclaimer() == null) : this.docDisclaimer.equals(that.getDocDisclaimer()))
                    && ((this.dangerInfo == null) ? (that.getDanger() == null) : this.dangerInfo.equals(that.getDanger()))
                    && ((this.seasonInfo == null) ? (that.getSeason() == null) : this.seasonInfo.equals(that.getSeason()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (this.docDisclaimer == null) ? 0 : this.docDisclaimer.hashCode();
        h$ *= 1000003;
        h$ ^= (this.dangerInfo == null) ? 0 : this.dangerInfo.hashCode();
        h$ *= 1000003;
        h$ ^= (this.seasonInfo == null) ? 0 : this.seasonInfo.hashCode();
        return h$;
    }

    @Override
    public DangerSectionDto getDanger() {
        return dangerInfo;
    }

    @Override
    public String getDocDisclaimer() {
        return docDisclaimer;
    }

    @Override
    public DangerSectionDto getSeason() {
        return seasonInfo;
    }

    @Override
    public String toString() {
        return "FireWeatherInfoDto{" +
                "docDisclaimer=" + docDisclaimer +
                ", dangerInfo=" + dangerInfo +
                ", seasonInfo=" + seasonInfo +
                "}";
    }

}
