/*
 * Reads JSON replies into WeatherResult and its DTOs through the object mapper held by the running
 * App, so every check exercises the app's own mapper setup. read loads a fixture from the /data/
 * folder of the test classpath and maps it. at builds the expected times in a fixed +12:00 zone,
 * because Joda's DateTime equality compares the zone as well as the instant. One test walks every
 * block of a full fixture, one shows that blocks missing from the reply stay null, and one shows
 * that strings, empty values and unparseable values in number, boolean and date fields are
 * accepted.
 */
package com.lanvolix.kryten.service.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.model.HazardType;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

/**
 * Server replies read through the app's own object mapper, as LocationService hands them on.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherDataJsonTest {

    /**
     * Each call asks the Robolectric application for its mapper, so any configuration App puts on
     * that mapper applies here. The cast means this only works when App is the test's application.
     */
    public static ObjectMapper mapper() {
        return ((App) RuntimeEnvironment.getApplication()).getObjectMapper();
    }

    /**
     * getResourceAsStream returns null when no file exists at /data/<resource>. Try-with-resources
     * closes the stream whether mapping ends normally or throws.
     */
    public static <T> T read(String resource, Class<T> type) throws Exception {
        try (InputStream in = WeatherDataJsonTest.class.getResourceAsStream("/data/" + resource)) {
            return mapper().readValue(in, type);
        }
    }

    /**
     * new DateTime(String) takes the instant from the text's offset but puts the result in the
     * default zone. withZone keeps that instant and only moves it to +12:00. For example, a time
     * ending T07:11:00+12:00 becomes 07:11 at +12:00, which equals what the mapper produced.
     */
    private static DateTime at(String iso) {
        return new DateTime(iso).withZone(DateTimeZone.forOffsetHours(12));
    }

    @Test
    public void weatherDataFillsEveryBlock() throws Exception {
        // data() unwraps the reply's result object, as the inline reply in the second test shows.
        // The fixture is expected to fill every block, so a null anywhere in the getter chains
        // below ends the test with a NullPointerException rather than an assertion message.
        WeatherResult.ForecastData data = read("weatherData.json", WeatherResult.class).data();

        assertEquals("wellington-key", data.apiKey());
        assertEquals("Wellington City", data.forecastName());
        // The town and locality names are derived from the place name's data rather than read as
        // single fields. The second test gets its town from a partitions entry marked town.
        assertEquals("Wellington", data.placeName().getTownName());
        assertEquals("Wellington Region", data.placeName().getLocalityName());
        // Doubles are compared within 1e-9, which absorbs the rounding of decimal parsing without
        // letting a different coordinate pass.
        assertEquals(-41.286, data.placeName().getCoordinate().getLatitude(), 1e-9);

        WeatherResult.Notice notice = data.generalMessage();
        assertEquals("Maintenance", notice.heading());
        assertEquals("Service down tonight", notice.message());
        assertEquals("1 May", notice.dateText());
        assertEquals("https://example.invalid/notice", notice.linkUrl());

        assertEquals(42L, data.videoPlayList().get(0).getId());
        assertEquals("Weekly outlook", data.videoPlayList().get(0).getName());
        assertEquals("v1", data.videoPlayList().get(0).getVideos().get(0).getId());
        // A video's name is looked up by key through getStringProperty instead of a typed getter.
        assertEquals("Outlook", data.videoPlayList().get(0).getVideos().get(0).getStringProperty("name"));
        assertEquals("wellington", data.advertTargeting().get(0).getValue());

        // Each advert slot has its own settings object. One field per slot is checked, so every
        // slot's mapping is reached at least once.
        assertEquals(250, data.advertSettings().getMrec1Settings().getSizes().get(0).getY());
        assertEquals(Boolean.FALSE, data.advertSettings().getMrec2Settings().getEnabled());
        assertEquals(600, data.advertSettings().getMrecForecast1Settings().getSizes().get(0).getY());
        assertEquals("Sponsored", data.advertSettings().getTrafficSettings().getSponsorText());
        assertEquals(Boolean.TRUE, data.advertSettings().getHomeTidesAdSettings().getEnabled());
        assertEquals(Boolean.FALSE, data.advertSettings().getSecondLevelTidesAdSettings().getEnabled());

        ForecastDto forecast = data.forecastData();
        assertEquals("Wellington forecast", forecast.getHeading());
        ForecastDto.DayForecast day = forecast.getDays().get(0);
        // The check passes only if the parsed date keeps the reply's +12:00 offset, because
        // DateTime equality also compares the zone.
        assertEquals(at("2024-05-01T00:00:00+12:00"), day.getDate());
        assertEquals("Cloudy", day.getForecastWord());
        // Integer.valueOf makes assertEquals compare objects, so a missing max or min fails the
        // assertion instead of throwing while unboxing.
        assertEquals(Integer.valueOf(15), day.getMax());
        assertEquals(Integer.valueOf(9), day.getMin());
        // Each of the four parts of the day carries a different word, so parts mapped to the wrong
        // slot would be caught.
        assertEquals("Fine", day.getPartDayData().getMorning().getForecastWord());
        assertEquals("Cloudy", day.getPartDayData().getAfternoon().getForecastWord());
        assertEquals("Rain", day.getPartDayData().getEvening().getForecastWord());
        assertEquals("Showers", day.getPartDayData().getOvernight().getForecastWord());
        assertEquals("MetService", day.getSource());
        // UV start and end times stay as separate clock-text and meridian strings; they are not
        // parsed into times.
        assertEquals("10:00", day.getUvStartTime());
        assertEquals("am", day.getUvStartTimeMeridian());
        assertEquals("3:00", day.getUvEndTime());
        assertEquals("pm", day.getUvEndTimeMeridian());
        assertEquals("Protection required", day.getUvMessage());
        assertEquals("UV by NIWA", day.getUvAttributionAppText());
        assertEquals("img/uv.png", day.getUvAttributionImage());
        assertEquals("https://example.invalid/uv", day.getUvAttributionUrl());
        assertEquals("Freezing level 2000 m", day.getFzlStatement());
        assertEquals("Northwest 20 km/h", day.getWind().get(0).getText());
        // Fire weather splits into a danger branch and a season branch, and each is checked on its
        // own.
        assertEquals("Very high", day.getFireWeather().getDanger().getForecast());
        assertEquals(Integer.valueOf(3), day.getFireWeather().getDanger().getDailyObservationIndex());
        assertEquals("Restricted", day.getFireWeather().getSeason().getShortName());
        assertEquals("restricted", day.getFireWeather().getSeason().getStatus());
        assertEquals("Permit needed", day.getFireWeather().getSeason().getText());
        assertEquals("Hazards", day.getHazardsInfo().getTitle());
        assertEquals("Check warnings", day.getHazardsInfo().getHazardsDisclaimer());
        // The hazard's type maps onto the HazardType enum, here its Rain constant.
        assertEquals(HazardType.Rain, day.getHazardsInfo().getHazards().get(0).getType());
        assertEquals("Rain", day.getHazardsInfo().getHazards().get(0).getTitle());
        assertEquals("Up to 50 mm", day.getHazardsInfo().getHazards().get(0).getForecast());
        assertEquals("Heat", day.getHeatAlert().getTitle());
        assertEquals("Heat alert", day.getHeatAlert().getHeading());
        assertEquals("orange", day.getHeatAlert().getLevel());
        assertEquals("Stay cool", day.getHeatAlert().getNotes());
        assertEquals("Hot afternoon", day.getHeatAlert().getText());
        // Fire weather info and its attribution sit on the forecast as a whole, not on each day.
        assertEquals("L", forecast.getFireWeatherInfo().getDanger().getValues().get(0).getShortName());
        assertEquals("Fire NZ", forecast.getFireWeatherAttribution().getImages().get(0).getName());

        // Double.valueOf keeps the comparison between objects, so a null temperature fails the
        // assertion rather than throwing.
        assertEquals(Double.valueOf(13.5), data.actualData().get(0).getTemperature());
        HourlyForecastDto hour = data.hourlyForecastData().getData().get(0);
        // Hourly times are read from the dateISO key, as the third test shows, and must also keep
        // the +12:00 zone.
        assertEquals(at("2024-05-01T13:00:00+12:00"), hour.getDateTime());
        assertEquals("1pm", hour.getTimeFrom());
        assertEquals(Double.valueOf(0.2), hour.getRainFall());
        assertEquals("NW", hour.getWindDirection());
        assertEquals("Full disclaimer", data.hourlyForecastData().getDisclaimer().getFullText());
        assertEquals("https://example.invalid/hourly", data.hourlyForecastData().getSponsor().getDestinationUrl());

        Conditions conditions = data.observationData();
        assertEquals(Double.valueOf(14.2), conditions.getTemperature());
        assertEquals(Integer.valueOf(70), conditions.getHumidity());
        assertEquals(Integer.valueOf(35), conditions.getWindGustSpeed());
        assertEquals(Integer.valueOf(1012), conditions.getPressure());
        assertEquals("Kelburn", conditions.getLocationName());

        SunMoonTimesDto riseSet = data.riseSetData();
        assertEquals(at("2024-05-01T01:10:00+12:00"), riseSet.getMoonRise());
        assertEquals(at("2024-05-01T13:20:00+12:00"), riseSet.getMoonSet());
        assertEquals(at("2024-05-01T07:11:00+12:00"), riseSet.getSunRise());
        assertEquals(at("2024-05-01T17:25:00+12:00"), riseSet.getSunSet());
        assertEquals(at("2024-05-01T06:44:00+12:00"), riseSet.getFirstLight());
        assertEquals(at("2024-05-01T17:52:00+12:00"), riseSet.getLastLight());
        assertEquals("new", data.moonPhases().get(0).getPhase());

        // imagery is a map keyed by image kind, and only its rainRadar entry is checked.
        RadarInfo radar = data.imagery().get("rainRadar");
        assertEquals("Wellington radar", radar.getRadarName());
        assertEquals("radar/latest.png", radar.getImageUrl());
        assertEquals("radar/wellington.json", radar.getImageListUrl());

        TrafficCams.TrafficCam cam = data.trafficCams().getCameras().get(0);
        assertEquals("Terrace Tunnel", cam.getLocation());
        assertEquals("img/cam1.jpg", cam.getCamUrl());
        assertEquals(174.77, cam.getLon(), 1e-9);

        assertTrue(data.expectedSensors().getHasGustSpeed());
        assertFalse(data.expectedSensors().getHasFeelsLike());
        assertFalse(data.expectedSensors().getHasWindproofLayers());

        WeatherResult.LocalWarnings warnings = data.warnings();
        // hasLocalWarning is true here. The second test shows that it reads as false when the key
        // is absent.
        assertTrue(warnings.hasLocalWarning());
        assertEquals("mobile/nz/warnings/wellington", warnings.localWarningsUrl());
        assertEquals("Wellington Region", warnings.warningLocationName());
        assertEquals("orange", warnings.warnLevel());
        WeatherResult.WarningPreview preview = warnings.previews().get(0);
        assertEquals("Heavy rain watch", preview.name());
        assertEquals("rain", preview.warnIcon());
        assertEquals("yellow", preview.warnLevel());
        // Markdown is kept as the raw text of the reply.
        assertEquals("**Rain** expected", preview.markdown());
        assertEquals("Details here", preview.details().markdown());
        assertEquals("Rain watch", preview.shareSubject());

        assertEquals(Boolean.TRUE, data.maxMinValuesExpected());
        assertEquals(Boolean.FALSE, data.graphDataIsHourly());
        assertEquals("Spot note", data.notes().get(0));
        assertEquals(Integer.valueOf(2797), data.spotLocationForecastGrid().get(0).getElevation());
        assertEquals(Double.valueOf(-8.5), data.spotLocationForecastGrid().get(0).getGridData().get(0).getWindChill());
        // Tides nest as a list per location, then days, then entries. The type maps to
        // TidesDto.TideType, while the height stays a string.
        TidesDto.TideEntry tide = data.tides().get(0).getDays().get(0).getTides().get(0);
        assertEquals(TidesDto.TideType.HIGH, tide.getType());
        assertEquals("1.6", tide.getHeight());
        assertEquals("Tides are predictions", data.tidesDisclaimer().get(0));

        // Each generic module reads into a Card. A Card holds sections, and each section has a
        // RichText heading and paragraphs of lines.
        Card card = data.genericModules().get(0);
        assertEquals("pollen", card.getId());
        assertEquals("Pollen levels", card.getDescription());
        RichText heading = card.getSections().get(0).getHeading();
        assertEquals("Grass", heading.getMarkdown());
        // The colour stays the reply's own string.
        assertEquals("GREEN", heading.getColour());
        assertEquals("img/grass.png", heading.getImage());
        assertEquals("Moderate", card.getSections().get(0).getParagraphs().get(0).getLines().get(0).getMarkdown());

        Feed commute = data.commuteForecast();
        assertEquals("Your commute", commute.getTitle());
        // A commute period is reached through categories, then their sections, then each section's
        // content list.
        CommuteForecastCategorySection period = commute.getCategories().get(0).getSections().get(0).getSectionContent().get(0);
        assertEquals("7am", period.getTitle());
        assertEquals("Allow extra time", period.getLongMessage());
        assertEquals("Wet", period.getSubTitle().get(0).getText());
    }

    @Test
    public void absentOptionalBlocksStayNull() throws Exception {
        // A minimal reply: only the key, the names, the place name and warnings. Warnings have
        // neither hasLocalWarning nor previews.
        WeatherResult.ForecastData data = mapper().readValue(
                "{\"result\":{\"apiKey\":\"k\",\"forecastName\":\"n\",\"placeName\":{\"geoAdministrativeStructure\":\"nzRural\","
                        + "\"partitions\":[{\"partition\":\"town\",\"name\":\"Ohakune\"}],\"geo\":{\"latitude\":-39.4,\"longitude\":175.4}},"
                        + "\"warnings\":{\"localWarningsUrl\":\"u\",\"warningLocationName\":\"w\"}}}",
                WeatherResult.class).data();

        assertEquals("Ohakune", data.placeName().getTownName());
        // A block missing from the reply is left null, not filled with an empty object. The same
        // holds for the boxed flag on the next line.
        assertNull(data.forecastData());
        assertNull(data.maxMinValuesExpected());
        // The missing flag reads as false, yet the missing previews list stays null, so callers
        // must check previews for null themselves.
        assertFalse(data.warnings().hasLocalWarning());
        assertNull(data.warnings().previews());

        // A module section that has only a heading keeps its paragraphs null rather than an empty
        // list.
        GenericModuleSection section = mapper().readValue("{\"heading\":{\"markdown\":\"**Frost risk**\"}}", GenericModuleSection.class);
        assertNull(section.getParagraphs());
    }

    @Test
    public void numbersBooleansAndDatesAreReadLeniently() throws Exception {
        // The temperature is a string, rainFall is empty and windSpeed is not a number. Each of
        // these must map without failing the whole object.
        HourlyForecastDto hour = mapper().readValue(
                "{\"dateISO\":\"2024-05-01T13:00:00+12:00\",\"timeFrom\":\"1pm\",\"temperature\":\"14.5\",\"rainFall\":\"\",\"windSpeed\":\"n/a\"}",
                HourlyForecastDto.class);
        assertEquals(Double.valueOf(14.5), hour.getTemperature());
        // An empty number and an unparseable number both come out as null.
        assertNull(hour.getRainFall());
        assertNull(hour.getWindSpeed());
        // 12 h × 3600 s × 1000 ms = 43,200,000 ms, the +12:00 offset. This shows the parsed time
        // keeps the zone written in its text.
        assertEquals(12 * 3600 * 1000, hour.getDateTime().getZone().getOffset(hour.getDateTime()));

        WeatherResult.LocalWarnings warnings = mapper().readValue(
                "{\"hasLocalWarning\":\"true\",\"localWarningsUrl\":\"u\",\"warningLocationName\":\"w\"}",
                WeatherResult.LocalWarnings.class);
        // The string "true" is coerced to the boolean true.
        assertTrue(warnings.hasLocalWarning());

        RadarInfo radar = mapper().readValue("{\"radarName\":\"r\",\"timeISO\":\"\"}", RadarInfo.class);
        // An empty timeISO gives a null time instead of a parse error.
        assertNull(radar.getTimeIso());
    }
}
