/*
 * Robolectric tests of the app's AppSettings. A location added through one instance is read back
 * by a freshly built one. Snippet choices fall back to the config defaults, report a repeated
 * setting and reject an overlong array. A change made on a saved Location object reaches storage
 * without any explicit save call.
 */
package com.lanvolix.kryten;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.lanvolix.kryten.model.GeoPoint;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.model.module.TodaySummary;

import android.os.Looper;

import io.reactivex.rxjava3.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * The settings store: saved locations outlive the store that wrote them, and the today-summary
 * snippets fall back to the configured defaults and keep to the configured count.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    /**
     * The app under Robolectric, supplying the settings, config, bus and object mapper.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Test
    public void savedLocationsAreReadBackByANewStore() {
        AppSettings settings = app.getRepository();
        Location wellington = new Location(GeoPoint.create(-41.286, 174.776), "Wellington", "Wellington", "wellington");
        // Subscribing before the add captures the current list as the first emitted value.
        TestObserver<List<Location>> emitted = settings.observeLocations().test();
        assertTrue(settings.addLocation(wellington));
        // The repeated add returns false and emits nothing, so there are two values in all: the
        // starting list and the one-item list.
        assertFalse(settings.addLocation(wellington));
        emitted.assertValueCount(2);
        assertEquals(Collections.singletonList(wellington), emitted.values().get(1));

        // A new AppSettings over the same bus and mapper reads the list back, showing that the add
        // reached storage.
        List<Location> read = new AppSettings(app.getBus(), app.getObjectMapper()).observeLocations().blockingFirst();
        assertEquals(1, read.size());
        assertEquals("Wellington", read.get(0).getNiceName());
        assertEquals("wellington", read.get(0).getApiKey());
    }

    @Test
    public void snippetsDefaultToTheConfiguredCardsAndKeepToTheirCount() {
        AppSettings settings = app.getRepository();
        assertArrayEquals(app.getConfig().getDefaultTodaySummarySnippets(), settings.getTodaySummarySnippets());

        TodaySummary.Detail[] chosen = {TodaySummary.Detail.FireDanger, TodaySummary.Detail.FeelsLike};
        // The setter returns true on a change and false when the same array is set again.
        assertTrue(settings.setTodaySummarySnippets(chosen));
        assertArrayEquals(chosen, settings.getTodaySummarySnippets());
        assertFalse(settings.setTodaySummarySnippets(chosen));

        // An array one longer than the configured maximum must throw IllegalArgumentException.
        TodaySummary.Detail[] tooMany = new TodaySummary.Detail[app.getConfig().getMaxTodaySummarySnippets() + 1];
        java.util.Arrays.fill(tooMany, TodaySummary.Detail.FeelsLike);
        try {
            settings.setTodaySummarySnippets(tooMany);
            fail("more snippets than the configured count");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aSavedLocationsNewForecastNameIsSavedWithoutASaveCall() throws Exception {
        Location wellington = new Location(GeoPoint.create(-41.286, 174.776), "Wellington", "Wellington", "wellington");
        app.getRepository().addLocation(wellington);
        wellington.setForecastName("Wellington City");

        String saved = null;
        // The write lands asynchronously, so this polls for up to five seconds. Each pass idles
        // the main looper and re-reads through a new store until the new name appears.
        for (long end = System.currentTimeMillis() + 5_000; !"Wellington City".equals(saved) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            saved = new AppSettings(app.getBus(), app.getObjectMapper()).observeLocations().blockingFirst().get(0).getForecastName();
        }
        assertEquals("Wellington City", saved);
    }
}
