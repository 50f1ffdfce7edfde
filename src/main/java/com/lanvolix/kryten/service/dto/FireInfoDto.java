/*
 * Holds a titled danger section and its list of danger values as an immutable value. Equality,
 * hash and text form use only the title and the values, and either may be null.
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;

final class FireInfoDto extends ForecastDocumentDto.DangerSectionDto {
    private final String title;
    private final List<ForecastDocumentDto.DangerValueDto> values;

    FireInfoDto(final String title, final List<ForecastDocumentDto.DangerValueDto> values) {
        this.title = title;
        this.values = values;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ForecastDocumentDto.DangerSectionDto) {
            ForecastDocumentDto.DangerSectionDto that = (ForecastDocumentDto.DangerSectionDto) o;
            // Two nulls count as a match, and a null on one side against a non-null value on the
            // other gives false. Any DangerSectionDto implementation can be equal, not just this
            // class.
            return ((this.title == null) ? (that.getTitle() == null) : this.title.equals(that.getTitle()))
                    && ((this.values == null) ? (that.getValues() == null) : this.values.equals(that.getValues()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // A null field adds 0, so a null title and an empty-string title contribute the same here.
        h$ ^= (this.title == null) ? 0 : this.title.hashCode();
        h$ *= 1000003;
        h$ ^= (this.values == null) ? 0 : this.values.hashCode();
        return h$;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public List<ForecastDocumentDto.DangerValueDto> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return "FireInfoDto{" +
                "title=" + title +
                ", values=" + values +
                "}";
    }
}
