/*
 * Immutable holder for one weather result. It implements WeatherResult.ForecastData by storing the
 * 25 values given to its constructor and returning them from accessors, several of which carry
 * names different from their fields. Only apiKey, forecastName and location are required; every
 * other value may be null. equals and hashCode visit the same 25 values in the same order,
 * treating null as a value that matches only null. toString labels each value with a get- or
 * is-style name.
 */
package com.lanvolix.kryten.service.dto;

import com.lanvolix.kryten.service.dto.adsettings.AllAdSettings;
import com.lanvolix.kryten.service.dto.brightcove.BrightcovePlaylistDto;

import java.util.List;
import java.util.Map;

final class WeatherResultDto extends WeatherResult.ForecastData {

    /**
     * Required, like forecastName and location; the constructor throws if any of these three is
     * null.
     */
    private final String                                     apiKey;
    private final WeatherResult.Notice                              generalMessage;
    private final String                                     forecastName;
    /**
     * Exposed through placeName(), not through an accessor named after location.
     */
    private final SearchResultDto.LocationDto                      location;
    /**
     * Exposed as videoPlayList().
     */
    private final List<BrightcovePlaylistDto>                videoPlaylists;
    private final List<KeyValue>                             advertTargeting;
    /**
     * Exposed as advertSettings().
     */
    private final AllAdSettings                              adSettings;
    private final ForecastDto                                forecastData;
    /**
     * Exposed as actualData(), while forecastHourlyData below is exposed as hourlyForecastData().
     */
    private final List<HourlyForecastDto>                    actualHourlyData;
    private final HourlyForecast                             forecastHourlyData;
    private final Conditions                                 observationData;
    private final SunMoonTimesDto                            riseSetData;
    private final List<MoonPhase>                            moonPhases;
    /**
     * Exposed as imagery(). equals relies on Map.equals, so two maps with the same entries match
     * whatever their iteration order.
     */
    private final Map<String, RadarInfo>                     realtimeImagery;
    private final TrafficCams                            trafficCams;
    /**
     * Exposed as expectedSensors().
     */
    private final ExpectedSensors                            expectedSensorsInfo;
    /**
     * Exposed as warnings().
     */
    private final WeatherResult.LocalWarnings                        warningInfo;
    private final List<String>                               notes;
    /**
     * Exposed as spotLocationForecastGrid().
     */
    private final List<MountainSpotsDto>                            mountainSpotsForecast;
    /**
     * Each TidesDto in this list carries its own location and days.
     */
    private final List<TidesDto>                             tides;
    private final List<String>                               tidesDisclaimer;
    /**
     * May hold GenericModuleDto values, since that class extends Card.
     */
    private final List<Card>                                 genericModules;
    /**
     * Boxed Boolean with three states: null, true and false. equals tells null apart from false,
     * so a result missing this flag does not equal one that sets it to false. graphDataHourly
     * below behaves the same and is exposed as graphDataIsHourly().
     */
    private final Boolean                                    maxMinValuesExpected;
    private final Boolean                                    graphDataHourly;
    private final Feed                                       commuteForecast;

    /**
     * Takes all 25 values by position, and several neighbours share a type. apiKey and
     * forecastName are both String, notes and tidesDisclaimer are both List<String>, and the two
     * flags are both Boolean, so swapping such a pair still compiles.
     */
    WeatherResultDto(final String apiKey,
                     final WeatherResult.Notice generalMessage,
                     final String forecastName,
                     final SearchResultDto.LocationDto location,
                     final List<BrightcovePlaylistDto> videoPlaylists,
                     final List<KeyValue> advertTargeting,
                     final AllAdSettings adSettings,
                     final ForecastDto forecastData,
                     final List<HourlyForecastDto> actualHourlyData,
                     final HourlyForecast forecastHourlyData,
                     final Conditions observationData,
                     final SunMoonTimesDto riseSetData,
                     final List<MoonPhase> moonPhases,
                     final Map<String, RadarInfo> realtimeImagery,
                     final TrafficCams trafficCams,
                     final ExpectedSensors expectedSensorsInfo,
                     final WeatherResult.LocalWarnings warningInfo,
                     final List<String> notes,
                     final List<MountainSpotsDto> mountainSpotsForecast,
                     final List<TidesDto> tides, final List<String> tidesDisclaimer,
                     final List<Card> genericModules,
                     final Boolean maxMinValuesExpected,
                     final Boolean graphDataHourly,
                     final Feed commuteForecast) {
        // The exception messages use the labels getApiKey, getForecastName and getLocation. The
        // checks run in that order, so when several are null only the first is reported.
        if (apiKey == null) {
            throw new NullPointerException("Null getApiKey");
        }
        this.apiKey = apiKey;
        // Stored without a check; after this point only forecastName and location are checked.
        this.generalMessage = generalMessage;
        if (forecastName == null) {
            throw new NullPointerException("Null getForecastName");
        }
        this.forecastName = forecastName;
        if (location == null) {
            throw new NullPointerException("Null getLocation");
        }
        this.location = location;
        // Lists and the map are stored by reference, not copied. A caller that changes them after
        // construction changes what the accessors return and what equals and hashCode compute.
        this.videoPlaylists = videoPlaylists;
        this.advertTargeting = advertTargeting;
        this.adSettings = adSettings;
        this.forecastData = forecastData;
        this.actualHourlyData = actualHourlyData;
        this.forecastHourlyData = forecastHourlyData;
        this.observationData = observationData;
        this.riseSetData = riseSetData;
        this.moonPhases = moonPhases;
        this.realtimeImagery = realtimeImagery;
        this.trafficCams = trafficCams;
        this.expectedSensorsInfo = expectedSensorsInfo;
        this.warningInfo = warningInfo;
        this.notes = notes;
        this.mountainSpotsForecast = mountainSpotsForecast;
        this.tides = tides;
        this.tidesDisclaimer = tidesDisclaimer;
        this.genericModules = genericModules;
        this.maxMinValuesExpected = maxMinValuesExpected;
        this.graphDataHourly = graphDataHourly;
        this.commuteForecast = commuteForecast;
    }

    /**
     * equals accepts any WeatherResult.ForecastData, not only this class, and reads the other side
     * through its accessors.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof WeatherResult.ForecastData) {
            WeatherResult.ForecastData that = (WeatherResult.ForecastData) o;
            // Each field is compared with the accessor that exposes it on the other side, for
            // example location with placeName() and realtimeImagery with imagery(). The three
            // required fields are compared directly and the rest null-safely. The && chain stops
            // at the first mismatch, so later accessors of the other object are not called.
            return this.apiKey.equals(that.apiKey())
                && (this.generalMessage == null ? that.generalMessage() == null : this.generalMessage.equals(that.generalMessage()))
                && this.forecastName.equals(that.forecastName())
                && this.location.equals(that.placeName())
                && (this.videoPlaylists == null ? that.videoPlayList() == null : this.videoPlaylists.equals(that.videoPlayList()))
                && (this.advertTargeting == null ? that.advertTargeting() == null : this.advertTargeting.equals(that.advertTargeting()))
                && (this.adSettings == null ? that.advertSettings() == null : this.adSettings.equals(that.advertSettings()))
                && (this.forecastData == null ? that.forecastData() == null : this.forecastData.equals(that.forecastData()))
                && (this.actualHourlyData == null ? that.actualData() == null : this.actualHourlyData.equals(that.actualData()))
                && (this.forecastHourlyData == null ? that.hourlyForecastData() == null : this.forecastHourlyData.equals(that.hourlyForecastData()))
                && (this.observationData == null ? that.observationData() == null : this.observationData.equals(that.observationData()))
                && (this.riseSetData == null ? that.riseSetData() == null : this.riseSetData.equals(that.riseSetData()))
                && (this.moonPhases == null ? that.moonPhases() == null : this.moonPhases.equals(that.moonPhases()))
                && (this.realtimeImagery == null ? that.imagery() == null : this.realtimeImagery.equals(that.imagery()))
                && (this.trafficCams == null ? that.trafficCams() == null : this.trafficCams.equals(that.trafficCams()))
                && (this.expectedSensorsInfo == null ? that.expectedSensors() == null : this.expectedSensorsInfo.equals(that.expectedSensors()))
                && (this.warningInfo == null ? that.warnings() == null : this.warningInfo.equals(that.warnings()))
                && (this.notes == null ? that.notes() == null : this.notes.equals(that.notes()))
                && (this.mountainSpotsForecast == null ? that.spotLocationForecastGrid() == null : this.mountainSpotsForecast.equals(that.spotLocationForecastGrid()))
                && (this.tides == null ? that.tides() == null : this.tides.equals(that.tides()))
                && (this.tidesDisclaimer == null ? that.tidesDisclaimer() == null : this.tidesDisclaimer.equals(that.tidesDisclaimer()))
                && (this.genericModules == null ? that.genericModules() == null : this.genericModules.equals(that.genericModules()))
                && (this.maxMinValuesExpected == null ? that.maxMinValuesExpected() == null : this.maxMinValuesExpected.equals(that.maxMinValuesExpected()))
                && (this.graphDataHourly == null ? that.graphDataIsHourly() == null : this.graphDataHourly.equals(that.graphDataIsHourly()))
                && (this.commuteForecast == null ? that.commuteForecast() == null : this.commuteForecast.equals(that.commuteForecast()));
        }
        return false;
    }

    /**
     * Uses the same multiply-by-1000003-then-XOR scheme as FreezingLevelDto, over 25 steps. A null
     * field XORs in 0, but the multiply before it still runs, so each field's position in this
     * sequence affects the result.
     */
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.apiKey.hashCode();
        h *= 1000003;
        // Worked example: with an apiKey hashing to 65, h is 999938 at this point. A null
        // generalMessage then gives 999938 * 1000003, which wraps to the int -786380154, and XOR 0
        // leaves -786380154.
        h ^= (this.generalMessage == null) ? 0 : this.generalMessage.hashCode();
        h *= 1000003;
        h ^= this.forecastName.hashCode();
        h *= 1000003;
        h ^= this.location.hashCode();
        h *= 1000003;
        h ^= (this.videoPlaylists == null) ? 0 : this.videoPlaylists.hashCode();
        h *= 1000003;
        h ^= (this.advertTargeting == null) ? 0 : this.advertTargeting.hashCode();
        h *= 1000003;
        h ^= (this.adSettings == null) ? 0 : this.adSettings.hashCode();
        h *= 1000003;
        h ^= (this.forecastData == null) ? 0 : this.forecastData.hashCode();
        h *= 1000003;
        h ^= (this.actualHourlyData == null) ? 0 : this.actualHourlyData.hashCode();
        h *= 1000003;
        h ^= (this.forecastHourlyData == null) ? 0 : this.forecastHourlyData.hashCode();
        h *= 1000003;
        h ^= (this.observationData == null) ? 0 : this.observationData.hashCode();
        h *= 1000003;
        h ^= (this.riseSetData == null) ? 0 : this.riseSetData.hashCode();
        h *= 1000003;
        h ^= (this.moonPhases == null) ? 0 : this.moonPhases.hashCode();
        h *= 1000003;
        h ^= (this.realtimeImagery == null) ? 0 : this.realtimeImagery.hashCode();
        h *= 1000003;
        h ^= (this.trafficCams == null) ? 0 : this.trafficCams.hashCode();
        h *= 1000003;
        h ^= (this.expectedSensorsInfo == null) ? 0 : this.expectedSensorsInfo.hashCode();
        h *= 1000003;
        h ^= (this.warningInfo == null) ? 0 : this.warningInfo.hashCode();
        h *= 1000003;
        h ^= (this.notes == null) ? 0 : this.notes.hashCode();
        h *= 1000003;
        h ^= (this.mountainSpotsForecast == null) ? 0 : this.mountainSpotsForecast.hashCode();
        h *= 1000003;
        h ^= (this.tides == null) ? 0 : this.tides.hashCode();
        h *= 1000003;
        h ^= (this.tidesDisclaimer == null) ? 0 : this.tidesDisclaimer.hashCode();
        h *= 1000003;
        h ^= (this.genericModules == null) ? 0 : this.genericModules.hashCode();
        h *= 1000003;
        h ^= (this.maxMinValuesExpected == null) ? 0 : this.maxMinValuesExpected.hashCode();
        h *= 1000003;
        h ^= (this.graphDataHourly == null) ? 0 : this.graphDataHourly.hashCode();
        h *= 1000003;
        h ^= (this.commuteForecast == null) ? 0 : this.commuteForecast.hashCode();
        return h;
    }

    /**
     * Returns actualHourlyData; may be null.
     */
    @Override
    public List<HourlyForecastDto> actualData() {
        return this.actualHourlyData;
    }

    @Override
    public AllAdSettings advertSettings() {
        return this.adSettings;
    }

    @Override
    public List<KeyValue> advertTargeting() {
        return this.advertTargeting;
    }

    /**
     * Never null.
     */
    @Override
    public String forecastName() {
        return this.forecastName;
    }

    @Override
    public Feed commuteForecast() {
        return this.commuteForecast;
    }

    @Override
    public ExpectedSensors expectedSensors() {
        return this.expectedSensorsInfo;
    }

    @Override
    public ForecastDto forecastData() {
        return this.forecastData;
    }

    @Override
    public HourlyForecast hourlyForecastData() {
        return this.forecastHourlyData;
    }

    /**
     * Never null.
     */
    @Override
    public String apiKey() {
        return this.apiKey;
    }

    @Override
    public WeatherResult.Notice generalMessage() {
        return this.generalMessage;
    }

    @Override
    public List<Card> genericModules() {
        return this.genericModules;
    }

    /**
     * Returns the required location field, so unlike most accessors here it is never null.
     */
    @Override
    public SearchResultDto.LocationDto placeName() {
        return this.location;
    }

    /**
     * Returns the boxed flag as stored; unboxing it to boolean throws NullPointerException when it
     * was never set.
     */
    @Override
    public Boolean maxMinValuesExpected() {
        return this.maxMinValuesExpected;
    }

    @Override
    public List<MoonPhase> moonPhases() {
        return this.moonPhases;
    }

    /**
     * Returns mountainSpotsForecast, stored under a different name; may be null.
     */
    @Override
    public List<MountainSpotsDto> spotLocationForecastGrid() {
        return this.mountainSpotsForecast;
    }

    @Override
    public List<String> notes() {
        return this.notes;
    }

    @Override
    public Conditions observationData() {
        return this.observationData;
    }

    /**
     * Returns realtimeImagery; may be null.
     */
    @Override
    public Map<String, RadarInfo> imagery() {
        return this.realtimeImagery;
    }

    @Override
    public SunMoonTimesDto riseSetData() {
        return this.riseSetData;
    }

    @Override
    public List<TidesDto> tides() {
        return this.tides;
    }

    @Override
    public List<String> tidesDisclaimer() {
        return this.tidesDisclaimer;
    }

    @Override
    public TrafficCams trafficCams() {
        return this.trafficCams;
    }

    @Override
    public List<BrightcovePlaylistDto> videoPlayList() {
        return this.videoPlaylists;
    }

    @Override
    public WeatherResult.LocalWarnings warnings() {
        return this.warningInfo;
    }

    /**
     * Returns graphDataHourly as a nullable Boolean; as with maxMinValuesExpected, unboxing it
     * when unset throws NullPointerException.
     */
    @Override
    public Boolean graphDataIsHourly() {
        return this.graphDataHourly;
    }

    /**
     * The text opens with "Result{" and tags each value with a get- or is-style label rather than
     * the field or accessor name, so log searches must use these labels. Lists and maps print
     * through their own toString.
     */
    public String toString() {
        return "Result{"
            +
            "getApiKey=" + apiKey
            + ", " + "getGeneralMessage=" + generalMessage
            + ", " + "getForecastName=" + forecastName
            + ", " + "getLocation=" + location
            + ", " + "getVideoPlaylists=" + videoPlaylists
            + ", " + "getAdvertTargeting=" + advertTargeting
            + ", " + "getAdSettings=" + adSettings
            + ", " + "getForecastData=" + forecastData
            + ", " + "getActualHourlyData=" + actualHourlyData
            + ", " + "getForecastHourlyData=" + forecastHourlyData
            + ", " + "getObservationData=" + observationData
            + ", " + "getRiseSetData=" + riseSetData
            + ", " + "getMoonPhases=" + moonPhases
            + ", " + "getRealtimeImagery=" + realtimeImagery
            + ", " + "getTrafficCams=" + trafficCams
            + ", " + "getExpectedSensorsInfo=" + expectedSensorsInfo
            + ", " + "getWarningInfo=" + warningInfo
            + ", " + "getNotes=" + notes
            + ", " + "getMountainSpotsForecast=" + mountainSpotsForecast
            + ", " + "getTides=" + tides
            + ", " + "getTidesDisclaimer=" + tidesDisclaimer
            + ", " + "getGenericModules=" + genericModules
            + ", " + "getMaxMinValuesExpected=" + maxMinValuesExpected
            + ", " + "isGraphDataHourly=" + graphDataHourly
            + ", " + "getCommuteForecast=" + commuteForecast
            + "}";
    }
}
