/*
 * Fetches town data through HttpICECapFetcher, built from a TownICECapCommand and a plain
 * RestTemplate, while the LegacyServer rule runs around each test. A known town's reply must map
 * to an observation, today's forecast, several forecasts and region forecasts. An unknown town
 * must fail with ServerUnavailableException carrying the SERVER error type.
 */
package com.lanvolix.kryten.si;

import android.app.Application;

import com.lanvolix.kryten.activity.LegacyServer;
import com.lanvolix.kryten.dto.town.TownData;
import com.lanvolix.kryten.dto.town.TownICECapCommand;
import com.lanvolix.kryten.si.exception.KrytenConnectionException;
import com.lanvolix.kryten.si.exception.ServerUnavailableException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.springframework.web.client.RestTemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A plain Application replaces App, so App's startup code does not run and the command gets an
 * ordinary context.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpICECapFetcherTest {
    @Rule
    public LegacyServer server = new LegacyServer();

    /**
     * Each call builds a new fetcher, with its own RestTemplate, for the named town.
     */
    private static HttpICECapFetcher<TownData> town(String name) {
        return new HttpICECapFetcher<TownData>(new TownICECapCommand(RuntimeEnvironment.getApplication(), name), new RestTemplate());
    }

    @Test
    public void readsATownsReplyWithItsObservationForecastsAndHours() throws Exception {
        TownData town = town("Wellington").fetchData();
        assertNotNull(town);
        assertEquals("Wellington", town.getLocation());
        assertEquals("12.0", town.getObservation().getTemperature());
        assertNotNull(town.getObservation().getLastUpdatedAt());
        assertEquals("Rain and strong southerlies.", town.getForecastToday().getForecastText());
        // Counts are only checked to be above one and above zero, so the test holds for any number
        // the server returns beyond those.
        assertTrue(town.getForecastCount() > 1);
        assertTrue(town.getTownRegionForecasts().get(0).getRegionForecasts().size() > 0);
    }

    @Test
    public void anUnknownTownIsAServerError() throws Exception {
        try {
            town("Atlantis").fetchData();
            fail();
        } catch (ServerUnavailableException e) {
            // The exception is read through KrytenConnectionException to reach its error type,
            // which must be SERVER.
            assertEquals(ErrorType.SERVER, ((KrytenConnectionException) e).getErrorType());
        }
    }
}
