/*
 * Describes, for Jackson, the JSON for one location's warnings: a location name with a list of
 * warnings, each holding a flag, name, code, level and a list of datum editions. Each @JsonCreator
 * factory returns a concrete DTO, and the equality and null rules come from those classes.
 */
package com.lanvolix.kryten.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public abstract class LocationWarnings {

    @JsonCreator
    public static LocationWarnings create(@JsonProperty("locationName") final String locationName,
            @JsonProperty("warnings") final List<Warning> warnings) {
        // LocationWarningsDto rejects a null name or warning list, so JSON that lacks either one
        // fails at this point.
        return new LocationWarningsDto(locationName, warnings);
    }

    public abstract String locationName();

    public abstract List<Warning> warnings();

    public static abstract class Warning {

        @JsonCreator
        public static Warning create(@JsonProperty("hasWarning") final boolean hasWarning,
                @JsonProperty("name") final String name,
                @JsonProperty("code") final String code,
                @JsonProperty("editions") final List<Datum> editions,
                @JsonProperty("warnLevel") final String warnLevel) {
            return new WarningDto(hasWarning, name, code, editions, warnLevel);
        }

        public abstract boolean hasWarning();

        public abstract String name();

        public abstract String code();

        public abstract List<Datum> editions();

        public abstract String warnLevel();
    }

    public static abstract class Datum {

        @JsonCreator
        public static Datum create(@JsonProperty("datum") final String datum) {
            // Each edition's datum string is wrapped in an HtmlDto.
            return new HtmlDto(datum);
        }

        public abstract String datum();
    }
}
