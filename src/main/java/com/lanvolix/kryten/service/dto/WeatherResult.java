/*
 * Describes, for Jackson, the JSON of a weather result: a top-level result object holding forecast
 * data, plus nested notice, local warning, warning preview and markdown types. Each @JsonCreator
 * factory maps named JSON properties to a concrete DTO, reshaping some values along the way, and
 * the rest of the program reads the abstract accessors. A few helpers on these types work out
 * display decisions from the parsed values.
 */
package com.lanvolix.kryten.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanvolix.kryten.service.dto.adsettings.AllAdSettings;
import com.lanvolix.kryten.service.dto.brightcove.BrightcoveDataDto;
import com.lanvolix.kryten.service.dto.brightcove.BrightcovePlaylistDto;

import app.util.TextUtils2;

import java.util.List;
import java.util.Map;

public abstract class WeatherResult {

    @JsonCreator
    public static WeatherResult create(@JsonProperty("result") final ForecastData result) {
        // The single JSON property result is passed straight to MobileWeatherDataDto, and data()
        // is implemented by that class.
        return new MobileWeatherDataDto(result);
    }

    public abstract ForecastData data();

    /**
     * Each accessor mirrors one JSON property of create, except videoPlayList, whose type is the
     * unwrapped playlist list.
     */
    public static abstract class ForecastData {

        @JsonCreator
        public static ForecastData create(
                @JsonProperty("apiKey") final String apiKey,
                @JsonProperty("generalMessage") final Notice generalMessage,
                @JsonProperty("forecastName") final String forecastName,
                @JsonProperty("placeName") final SearchResultDto.LocationDto placeName,
                @JsonProperty("videoPlayList") final BrightcoveDataDto videoPlayList,
                @JsonProperty("advertTargeting") final List<KeyValue> advertTargeting,
                @JsonProperty("advertSettings") final AllAdSettings advertSettings,
                @JsonProperty("forecastData") final ForecastDto forecastData,
                @JsonProperty("actualData") final List<HourlyForecastDto> actualData,
                @JsonProperty("hourlyForecastData") final HourlyForecast hourlyForecastData,
                @JsonProperty("observationData") final Conditions observationData,
                @JsonProperty("riseSetData") final SunMoonTimesDto riseSetData,
                @JsonProperty("moonPhases") final List<MoonPhase> moonPhases,
                @JsonProperty("imagery") final Map<String, RadarInfo> imagery,
                @JsonProperty("trafficCams") final TrafficCams trafficCams,
                @JsonProperty("expectedSensors") final ExpectedSensors expectedSensors,
                @JsonProperty("warnings") final LocalWarnings warnings,
                @JsonProperty("maxMinValuesExpected") final Boolean maxMinValuesExpected,
                @JsonProperty("notes") final List<String> notes,
                @JsonProperty("spotLocationForecastGrid") final List<MountainSpotsDto> spotLocationForecastGrid,
                @JsonProperty("tides") final List<TidesDto> tides,
                @JsonProperty("tidesDisclaimer") final List<String> tidesDisclaimer,
                @JsonProperty("genericModules") final List<Card> genericModules,
                @JsonProperty("graphDataIsHourly") final Boolean graphDataIsHourly,
                @JsonProperty("commuteForecast") final Feed commuteForecast) {
            // The Brightcove wrapper is unwrapped into its playlist list and stays null when
            // videoPlayList is absent. WeatherResultDto takes its arguments in its own order:
            // maxMinValuesExpected moves from before notes to just after genericModules. Because
            // many neighbouring values share a type, a field that is added or moved must follow
            // that constructor's order, not the order of this parameter list.
            return new WeatherResultDto(apiKey, generalMessage, forecastName, placeName,
                    videoPlayList != null ? videoPlayList.getPlaylistDtos() : null,
                    advertTargeting, advertSettings, forecastData,
                    actualData, hourlyForecastData, observationData,
                    riseSetData, moonPhases, imagery, trafficCams,
                    expectedSensors, warnings, notes,
                    spotLocationForecastGrid,
                    tides, tidesDisclaimer,
                    genericModules,
                    maxMinValuesExpected, graphDataIsHourly,
                    commuteForecast);
        }

        public abstract String apiKey();

        public abstract Notice generalMessage();

        public abstract String forecastName();

        public abstract SearchResultDto.LocationDto placeName();

        /**
         * Holds the playlists taken out of the BrightcoveDataDto, not the wrapper that was read
         * from JSON.
         */
        public abstract List<BrightcovePlaylistDto> videoPlayList();

        public abstract List<KeyValue> advertTargeting();

        public abstract AllAdSettings advertSettings();

        public abstract ForecastDto forecastData();

        public abstract List<HourlyForecastDto> actualData();

        public abstract HourlyForecast hourlyForecastData();

        public abstract Conditions observationData();

        public abstract SunMoonTimesDto riseSetData();

        public abstract List<MoonPhase> moonPhases();

        public abstract Map<String, RadarInfo> imagery();

        public abstract TrafficCams trafficCams();

        public abstract ExpectedSensors expectedSensors();

        public abstract LocalWarnings warnings();

        /**
         * The return type allows null, and create passes this value on without a default.
         * graphDataIsHourly is handled the same way.
         */
        public abstract Boolean maxMinValuesExpected();

        public abstract Boolean graphDataIsHourly();

        public abstract List<String> notes();

        public abstract List<MountainSpotsDto> spotLocationForecastGrid();

        public abstract List<TidesDto> tides();

        public abstract List<String> tidesDisclaimer();

        public abstract List<Card> genericModules();

        public abstract Feed commuteForecast();
    }

    /**
     * Holds a general notice with heading, message, date text and link URL, all passed unchanged
     * to GeneralMessageDto.
     */
    public static abstract class Notice {

        @JsonCreator
        public static Notice create(@JsonProperty("heading") final String heading,
                @JsonProperty("message") final String message,
                @JsonProperty("dateText") final String dateText,
                @JsonProperty("linkUrl") final String linkUrl) {
            return new GeneralMessageDto(heading, message, dateText, linkUrl);
        }

        public abstract String heading();

        public abstract String message();

        public abstract String dateText();

        public abstract String linkUrl();

        /**
         * True only when TextUtils2.isEmpty reports neither the message nor the link URL as empty.
         * heading and dateText play no part.
         */
        public boolean hasMessageAndLink() {
            return !TextUtils2.isEmpty(message()) && !TextUtils2.isEmpty(linkUrl());
        }
    }

    public static abstract class LocalWarnings {

        @JsonCreator
        public static LocalWarnings create(@JsonProperty("hasLocalWarning") final boolean hasLocalWarning,
                @JsonProperty("localWarningsUrl") final String localWarningsUrl,
                @JsonProperty("warnLevel") final String warnLevel,
                @JsonProperty("warningLocationName") final String warningLocationName,
                @JsonProperty("previews") final List<WarningPreview> previews) {
            // The constructor takes warningLocationName before localWarningsUrl and warnLevel,
            // which differs from the order of these parameters. Since all three are strings, the
            // compiler cannot catch a call with the arguments in the wrong order.
            return new WarningsInfoDto(hasLocalWarning, warningLocationName, localWarningsUrl, warnLevel, previews);
        }

        public abstract boolean hasLocalWarning();

        public abstract String localWarningsUrl();

        public abstract String warnLevel();

        public abstract String warningLocationName();

        public abstract List<WarningPreview> previews();
    }

    public static abstract class WarningPreview {

        @JsonCreator
        public static WarningPreview create(@JsonProperty("name") final String name,
                @JsonProperty("warnIcon") final String warnIcon,
                @JsonProperty("warnLevel") final String warnLevel,
                @JsonProperty("markdown") final String markdown,
                @JsonProperty("details") final MarkdownText details,
                @JsonProperty("shareText") final String shareText,
                @JsonProperty("shareSubject") final String shareSubject) {
            // All seven values are passed to AreaWarningDto in the same order they appear here.
            return new AreaWarningDto(name, warnIcon, warnLevel, markdown, details, shareText, shareSubject);
        }

        public String displayText() {
            final String markdown = markdown();
            // Uses the markdown string when there is one. When it is null, the details object is
            // turned into text by string concatenation, which calls its toString, or gives the
            // text null when details is also null.
            return null != markdown ? markdown : ("" + details());
        }

        public abstract String name();

        public abstract String warnIcon();

        public abstract String warnLevel();

        public abstract String markdown();

        /**
         * displayText reads this only when markdown() returns null.
         */
        public abstract MarkdownText details();

        public abstract String shareText();

        public abstract String shareSubject();
    }

    public static abstract class MarkdownText {

        @JsonCreator
        public static MarkdownText create(@JsonProperty("markdown") final String markdown) {
            // Wraps the one markdown property in a WarningDetailsDto, so WarningPreview.details
            // gets this type rather than a plain string.
            return new WarningDetailsDto(markdown);
        }

        public abstract String markdown();
    }
}
