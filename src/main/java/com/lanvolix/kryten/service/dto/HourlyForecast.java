package com.lanvolix.kryten.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Jackson builds instances through create. The abstract getters are the read-only view, and
 * HourlyForecastImpl holds the values.
 */
public abstract class HourlyForecast {
    /**
     * A missing "data" key gives a null list, which HourlyForecastImpl rejects with
     * NullPointerException. disclaimer and sponsor may be absent.
     */
    @JsonCreator
    public static HourlyForecast create(@JsonProperty("data") List<HourlyForecastDto> data, @JsonProperty("disclaimer")
            Disclaimer disclaimer, @JsonProperty("sponsor") Sponsor sponsor) {
        return new HourlyForecastImpl(data, disclaimer, sponsor);
    }

    public abstract List<HourlyForecastDto> getData();

    public abstract Disclaimer getDisclaimer();

    public abstract Sponsor getSponsor();

    public abstract static class Disclaimer {
        @JsonCreator
        public static Disclaimer create(@JsonProperty("briefText") String briefText, @JsonProperty("fullText")
                String fullText) {
            return new DisclaimerValue(briefText, fullText);
        }

        public abstract String getBriefText();

        public abstract String getFullText();
    }

    public abstract static class Sponsor {
        @JsonCreator
        public static Sponsor create(@JsonProperty("enabled") Boolean enabled, @JsonProperty("imageUrl")
                String imageUrl, @JsonProperty("destinationUrl") String destinationUrl) {
            return new SponsorValue(enabled, imageUrl, destinationUrl);
        }

        public abstract String getDestinationUrl();

        public abstract Boolean getEnabled();

        public abstract String getImageUrl();
    }
}
