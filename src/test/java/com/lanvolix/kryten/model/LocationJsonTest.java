/*
 * Writes a Location to JSON with the mapper WeatherDataJsonTest supplies, checks the field names
 * in the tree, then reads it back and compares it with the original. A second case reads
 * hand-written JSON that carries no region and no key.
 */
package com.lanvolix.kryten.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanvolix.kryten.service.dto.WeatherDataJsonTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A saved location (AppSettings, widgets) goes to JSON through the app's mapper and comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationJsonTest {

    @Test
    public void savedLocationReadsBack() throws Exception {
        // Uses the mapper that the DTO tests also use, so the field names checked below are the
        // ones that mapper writes.
        ObjectMapper mapper = WeatherDataJsonTest.mapper();
        Location location = new Location(GeoPoint.create(-41.286, 174.776), "Wellington", "Wellington City", "wellington-key");

        String json = mapper.writeValueAsString(location);
        JsonNode node = mapper.readTree(json);
        assertEquals("Wellington", node.get("location").asText());
        assertEquals("Wellington City", node.get("region").asText());
        assertEquals("wellington-key", node.get("apiKey").asText());
        // The geo point is written as a nested object with latitude and longitude. The 1e-9
        // tolerance only absorbs double rounding.
        assertEquals(-41.286, node.get("geo").get("latitude").asDouble(), 1e-9);

        Location read = mapper.readValue(json, Location.class);
        assertEquals(location, read);
        assertEquals("Wellington City", read.getForecastName());
        assertEquals("wellington-key", read.getApiKey());
        // Any location read back from JSON is expected to have these states: it is not the current
        // location, and its modules are stale.
        assertFalse(read.isCurrentLocation());
        assertTrue(read.areModulesStale());
    }

    @Test
    public void locationWithoutForecastNameOrKey() throws Exception {
        Location read = WeatherDataJsonTest.mapper().readValue(
                "{\"geo\":{\"latitude\":-39.4,\"longitude\":175.4},\"location\":\"Ohakune\"}", Location.class);

        // With only "location" present, the nice name comes from that field, and the forecast name
        // and key come back null rather than empty.
        assertEquals("Ohakune", read.getNiceName());
        assertNull(read.getForecastName());
        assertNull(read.getApiKey());
    }
}
