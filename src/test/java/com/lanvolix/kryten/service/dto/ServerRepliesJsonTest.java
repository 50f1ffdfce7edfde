/*
 * Reads JSON fixtures from the test resources through WeatherDataJsonTest's read and mapper, and
 * checks how each reply class maps them: search results, warnings, a radar image set, location
 * info with subscription tags, the default module order and national summaries. Each test reads
 * one file and checks single fields, including derived values such as town and locality names and
 * the tag chosen for a notification type.
 */
package com.lanvolix.kryten.service.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.lanvolix.kryten.ui.notifications.NotificationType;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.List;

/**
 * The smaller server replies (LocationService) read through the app's object mapper.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRepliesJsonTest {

    @Test
    public void searchNamesTownAndLocalityByStructure() throws Exception {
        // read loads the named fixture into the given class. The locations sit under getResult.
        List<SearchResultDto.LocationDto> locations =
                WeatherDataJsonTest.read("search.json", SearchResultDto.class).getResult().getLocations();

        // nzUrban: the suburb is the town and the city the locality
        assertEquals("Karori", locations.get(0).getTownName());
        assertEquals("Wellington", locations.get(0).getLocalityName());
        // The tight tolerance only absorbs double rounding of the parsed longitude.
        assertEquals(174.737, locations.get(0).getCoordinate().getLongitude(), 1e-9);
        // nzRural without a town partition falls back to the first partition
        assertEquals("Rangitoto", locations.get(1).getTownName());
        assertEquals("Waikato", locations.get(1).getLocalityName());
    }

    @Test
    public void warnings() throws Exception {
        LocationWarnings warnings = WeatherDataJsonTest.read("warnings.json", LocationWarnings.class);

        assertEquals("Wellington", warnings.locationName());
        LocationWarnings.Warning warning = warnings.warnings().get(0);
        assertTrue(warning.hasWarning());
        assertEquals("Heavy Rain Warning", warning.name());
        assertEquals("HRW", warning.code());
        assertEquals("orange", warning.warnLevel());
        // An edition's datum keeps its HTML markup as plain text.
        assertEquals("<p>Rain</p>", warning.editions().get(0).datum());
    }

    @Test
    public void radarImageSet() throws Exception {
        ImageSetDto set = WeatherDataJsonTest.read("radarImages.json", ImageSetDto.class);

        assertEquals("Wellington radar", set.getName());
        assertEquals("wellington", set.getLocation());
        assertEquals(Boolean.TRUE, set.getImageSetComplete());
        // A Wellington image set is expected not to be national.
        assertFalse(set.isNational());
        assertEquals("radar/wellington/1200.png", set.getImageList().get(0).getUrl());
        // Compares millis so the check holds whatever zone the parsed DateTime carries, since
        // DateTime.equals would also compare the zone.
        assertEquals(new DateTime("2024-05-01T12:00:00+12:00").getMillis(),
                set.getImageList().get(0).getValidFromIso().getMillis());
    }

    @Test
    public void locationInfoTags() throws Exception {
        LocationWrapper info = WeatherDataJsonTest.read("locationInfo.json", LocationWrapper.class);

        assertEquals("wgtn", info.getLocation().getId());
        SubscriptionTags tags = info.getLocation().getSubscriptionTags();
        // tagFor picks the tag for one notification type from the location's subscription tags.
        assertEquals("weather-red-wgtn", NotificationTagsKt.tagFor(tags, NotificationType.Weather));
        assertEquals("fire-extreme-wgtn", NotificationTagsKt.tagFor(tags, NotificationType.Fire));
        // A null location in the wrapper reads back as null, not as an empty object.
        assertNull(WeatherDataJsonTest.mapper().readValue("{\"location\":null}", LocationWrapper.class).getLocation());
    }

    @Test
    public void defaultModuleOrder() throws Exception {
        List<Hint> order;
        // The leading slash makes the resource path absolute on the classpath, and
        // try-with-resources closes the stream after reading.
        try (InputStream in = getClass().getResourceAsStream("/data/moduleOrder.json")) {
            // The anonymous TypeReference keeps the List<Hint> element type, which List.class
            // alone would lose to erasure.
            order = WeatherDataJsonTest.mapper().readValue(in, new TypeReference<List<Hint>>() { });
        }

        assertEquals(2, order.size());
        assertEquals("observations", order.get(0).getTitle());
        assertEquals("Current conditions", order.get(0).getDescription());
        assertEquals("radar", order.get(1).getTitle());
        // An entry with no description reads back as null.
        assertNull(order.get(1).getDescription());
    }

    @Test
    public void nationalSummariesMapFlags() throws Exception {
        List<LocationSummaries.LocationSummary> summaries =
                WeatherDataJsonTest.read("summary.json", LocationSummaries.class).locationSummaries();

        LocationSummaries.LocationSummary wellington = summaries.get(0);
        assertEquals("wellington-key", wellington.apiKey());
        assertEquals(Double.valueOf(14.2), wellington.observedTemperature());
        assertTrue(wellington.showOnMapView());
        assertFalse(wellington.primaryMapLocation());
        // Not displayable, although it has a temperature and is shown on the map view, while the
        // second, primary, summary is displayable.
        assertFalse(wellington.isDisplayable());
        // a primary map location with a position and a part-day word is shown, even without a temperature
        assertTrue(summaries.get(1).primaryMapLocation());
        assertTrue(summaries.get(1).isDisplayable());
    }
}
