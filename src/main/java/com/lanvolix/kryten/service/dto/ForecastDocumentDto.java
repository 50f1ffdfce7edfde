/*
 * Jackson builds a fire weather document from JSON: a disclaimer and two sections, danger and
 * season, that share the same DangerSectionDto shape. Each section holds a title and a list of
 * DangerValueDto entries. Every @JsonCreator factory forwards its properties to a concrete class,
 * and callers use only the abstract getters.
 */
package com.lanvolix.kryten.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public abstract class ForecastDocumentDto {

    @JsonCreator
    public static ForecastDocumentDto create(
        @JsonProperty("docDisclaimer") String docDisclaimer,
        @JsonProperty("danger") DangerSectionDto danger,
        @JsonProperty("season") DangerSectionDto season) {
        return new FireWeatherInfoDto(docDisclaimer, danger, season);
    }

    public abstract DangerSectionDto getDanger();

    public abstract String getDocDisclaimer();

    public abstract DangerSectionDto getSeason();

    public abstract static class DangerValueDto {

        /**
         * index is declared as a String rather than a number, and the JSON key short binds to
         * shortName because short is a Java keyword.
         */
        @JsonCreator
        public static DangerValueDto create(
            @JsonProperty("index") String index,
            @JsonProperty("status") String status,
            @JsonProperty("text") String text,
            @JsonProperty("short") String shortName) {
            return new InfoValueDto(index, status, text, shortName);
        }

        public abstract String getIndex();

        public abstract String getStatus();

        public abstract String getText();

        public abstract String getShortName();
    }

    /**
     * The same section type serves both the danger and season properties of the outer document, so
     * the two are read in the same way.
     */
    public abstract static class DangerSectionDto {

        @JsonCreator
        public static DangerSectionDto create(
            @JsonProperty("title") String title,
            @JsonProperty("values") List<DangerValueDto> values) {
            return new FireInfoDto(title, values);
        }

        public abstract String getTitle();

        public abstract List<DangerValueDto> getValues();
    }

}
