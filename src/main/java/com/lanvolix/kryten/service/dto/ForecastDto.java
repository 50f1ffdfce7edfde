/*
 * Defines the abstract shape of a forecast response and lets Jackson build it from JSON. Each
 * abstract type carries a static @JsonCreator factory whose @JsonProperty names bind JSON keys to
 * parameters, and each factory returns a concrete DTO. Deserialization runs top-down from
 * ForecastDto.create. Jackson resolves every nested value (days, part-day words, wind sections,
 * hazards, heat alerts) through its own factory before handing it to the parent's factory. Callers
 * work only with the abstract getters; the only logic beyond holding data is getFirstDay and
 * ForecastSection.hasContent.
 */
package com.lanvolix.kryten.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanvolix.kryten.model.HazardType;

import app.util.ArrayUtils;
import app.util.TextUtils2;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Abstract root type; instances come from create, and a subclass supplies the four abstract
 * getters.
 */
public abstract class ForecastDto {

    /**
     * Jackson calls this with the values of the keys days, fireWeatherInfo, fireWeatherAttribution
     * and heading. By default a key absent from the JSON arrives as null, and this factory passes
     * every argument straight to ForecastDataDto without checking it.
     */
    @JsonCreator
    public static ForecastDto create(@JsonProperty("days") List<ForecastDto.DayForecast> days,
                                     @JsonProperty("fireWeatherInfo") ForecastDocumentDto fireWeatherInfo,
                                     @JsonProperty("fireWeatherAttribution") ImageCollectionDto fireWeatherAttribution,
                                     @JsonProperty("heading") final String heading) {
        return new ForecastDataDto(days, fireWeatherInfo, fireWeatherAttribution, heading);
    }

    public abstract List<ForecastDto.DayForecast> getDays();

    public abstract ImageCollectionDto getFireWeatherAttribution();

    public abstract ForecastDocumentDto getFireWeatherInfo();

    /**
     * Returns element 0 when ArrayUtils.isNotEmpty accepts the list, and null otherwise, so
     * callers must handle a null day. For a list of three days it returns the first; getDays() is
     * read twice, once for the check and once for the get.
     */
    public ForecastDto.DayForecast getFirstDay() {
        return ArrayUtils.isNotEmpty(getDays()) ? getDays().get(0) : null;
    }

    public abstract String getHeading();

    /**
     * One day's forecast: temperatures, forecast text and word, part-of-day words, UV window and
     * attribution, wind sections, fire danger, hazards and heat alert, each bound from the JSON
     * key named in create.
     */
    public static abstract class DayForecast {

        /**
         * A few JSON keys differ from the parameter names: dateISO feeds date and issuedAtISO
         * feeds issuedAt, both as Joda DateTime. max and min are boxed Integer, so a missing
         * temperature stays null rather than becoming 0.
         */
        @JsonCreator
        public static DayForecast create(@JsonProperty("dateISO") DateTime date,
                                         @JsonProperty("forecast") String forecast,
                                         @JsonProperty("forecastWord") String forecastWord,
                                         @JsonProperty("partDayData") PartDayData partDayData,
                                         @JsonProperty("issuedAtISO") DateTime issuedAt,
                                         @JsonProperty("max") Integer max,
                                         @JsonProperty("min") Integer min,
                                         @JsonProperty("source") String source,
                                         @JsonProperty("uvStartTime") String uvStartTime,
                                         @JsonProperty("uvStartTimeMeridian") String uvStartTimeMeridian,
                                         @JsonProperty("uvEndTime") String uvEndTime,
                                         @JsonProperty("uvEndTimeMeridian") String uvEndTimeMeridian,
                                         @JsonProperty("uvMessage") String uvMessage,
                                         @JsonProperty("uvAttributionAppText") String uvAttributionAppText,
                                         @JsonProperty("uvAttributionImage") String uvAttributionImage,
                                         @JsonProperty("uvAttributionUrl") String uvAttributionUrl,
                                         @JsonProperty("fzlStatement") String fzlStatement,
                                         @JsonProperty("wind") List<ForecastSection> wind,
                                         @JsonProperty("fireWeather") DangerForecastDto fireWeather,
                                         @JsonProperty("hazardsInfo") HazardsInfo hazardsInfo,
                                         @JsonProperty("heatAlert") HeatAlert heatAlert) {
            // The constructor receives source after uvAttributionUrl, not in the order of this
            // parameter list. When a field is added or moved, each argument position must be
            // checked against DayForecastDto's constructor, since several neighbours are Strings
            // and a swap still compiles.
            return new DayForecastDto(date,
                forecast,
                forecastWord,
                partDayData,
                issuedAt,
                max,
                min,
                uvStartTime,
                uvStartTimeMeridian,
                uvEndTime,
                uvEndTimeMeridian,
                uvMessage,
                uvAttributionAppText,
                uvAttributionImage,
                uvAttributionUrl,
                source,
                fzlStatement,
                wind,
                fireWeather,
                hazardsInfo,
                heatAlert);
        }

        public abstract DateTime getDate();
        public abstract DangerForecastDto getFireWeather();
        public abstract String getForecast();
        public abstract String getForecastWord();
        public abstract String getSource();
        public abstract HazardsInfo getHazardsInfo();
        public abstract HeatAlert getHeatAlert();
        public abstract DateTime getIssuedAt();
        public abstract Integer getMax();
        public abstract Integer getMin();
        public abstract PartDayData getPartDayData();
        public abstract String getUvStartTime();
        public abstract String getUvStartTimeMeridian();
        public abstract String getUvEndTime();
        public abstract String getUvEndTimeMeridian();
        public abstract String getUvMessage();
        public abstract String getUvAttributionAppText();
        public abstract String getUvAttributionImage();
        public abstract String getUvAttributionUrl();
        public abstract String getFzlStatement();
        public abstract List<ForecastSection> getWind();
    }

    /**
     * A heading plus a block of text; a day's wind sections use this type.
     */
    public static abstract class ForecastSection {

        /**
         * Builds a MountainWindDto from the heading and text keys without checking either value.
         */
        @JsonCreator
        public static ForecastSection create(@JsonProperty("heading") String heading,
                                             @JsonProperty("text") String text) {
            return new MountainWindDto(heading, text);
        }

        public abstract String getHeading();
        public abstract String getText();
        /**
         * True only when both heading and text pass TextUtils2.isNotEmpty. A heading with no text,
         * or text with no heading, counts as no content.
         */
        public boolean hasContent() {
            return TextUtils2.isNotEmpty(getHeading()) && TextUtils2.isNotEmpty(getText());
        }
    }

    /**
     * Hazard block for a day: a title, message and disclaimer plus a list of Hazard entries, bound
     * from the keys named in create.
     */
    public static abstract class HazardsInfo {

        @JsonCreator
        public static HazardsInfo create(@JsonProperty("title") String title,
                                         @JsonProperty("message") String message,
                                         @JsonProperty("hazards") List<Hazard> hazards,
                                         @JsonProperty("hazardsDisclaimer") String hazardsDisclaimer) {
            return new HazardInfoDto(title, message, hazards, hazardsDisclaimer);
        }

        public abstract String getTitle();
        public abstract List<Hazard> getHazards();
        public abstract String getMessage();
        public abstract String getHazardsDisclaimer();
    }

    /**
     * Heat alert for a day; level is kept as a plain String and not mapped to any type here.
     */
    public static abstract class HeatAlert {

        @JsonCreator
        public static HeatAlert create(@JsonProperty("title") String title,
                                       @JsonProperty("heading") String heading,
                                       @JsonProperty("level") String level,
                                       @JsonProperty("notes") String notes,
                                       @JsonProperty("text") String text) {
            return new HeatAlertDto(title, heading, level, notes, text);
        }

        public abstract String getTitle();
        public abstract String getHeading();
        public abstract String getLevel();
        public abstract String getNotes();
        public abstract String getText();
    }

    /**
     * A single hazard whose type key is bound to the HazardType enum rather than kept as text.
     */
    public static abstract class Hazard {

        @JsonCreator
        public static Hazard create(@JsonProperty("type") HazardType type,
                                     @JsonProperty("title") String title,
                                     @JsonProperty("forecast") String forecast) {
            return new HazardDto(type, title, forecast);
        }

        public abstract String getTitle();
        public abstract String getForecast();
        public abstract HazardType getType();
    }

    /**
     * Forecast words for four parts of the day. Each part is a JSON object holding a forecastWord
     * key, not a bare string, which is why ForecastWord has its own creator.
     */
    public static abstract class PartDayData {

        @JsonCreator
        public static PartDayData create(@JsonProperty("morning") ForecastDto.ForecastWord morning,
                                         @JsonProperty("afternoon") ForecastDto.ForecastWord afternoon,
                                         @JsonProperty("evening") ForecastDto.ForecastWord evening,
                                         @JsonProperty("overnight") ForecastDto.ForecastWord overnight) {
            return new PartDayDataDto(morning, afternoon, evening, overnight);
        }

        public abstract ForecastDto.ForecastWord getMorning();
        public abstract ForecastDto.ForecastWord getAfternoon();
        public abstract ForecastDto.ForecastWord getEvening();
        public abstract ForecastDto.ForecastWord getOvernight();
    }

    /**
     * Wrapper for one part-of-day word, read from an object of the form {"forecastWord": ...}.
     */
    public static abstract class ForecastWord {

        @JsonCreator
        public static ForecastWord create(@JsonProperty("forecastWord") String forecastWord) {
            return new PartDayDataItemDto(forecastWord);
        }

        public abstract String getForecastWord();
    }
}
