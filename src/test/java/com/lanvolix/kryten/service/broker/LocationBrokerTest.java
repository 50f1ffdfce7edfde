package com.lanvolix.kryten.service.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.model.GeoPoint;
import com.lanvolix.kryten.model.HazardSummary;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.model.module.Module;
import com.lanvolix.kryten.model.module.RadarModule;
import com.lanvolix.kryten.model.module.WarningModule;
import com.lanvolix.kryten.service.dto.SearchResultDto;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import service.error.ErrorCode;
import service.exception.ApiException;
import stub.server.StubServer;

/**
 * A location's weather fetched through App's broker from the stand-in server, mapped into page
 * modules; and the required-version header turning a reply into APP_OUT_OF_DATE.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocationBrokerTest.WeatherhubApp.class)
public class LocationBrokerTest {

    /** The app as built, reaching the stand-in server under a weatherhub host name (the interceptors act only on those). */
    public static class WeatherhubApp extends App {
        @Override
        public void configureHttp(OkHttpClient.Builder httpBuilder) {
            httpBuilder.dns(host -> host.endsWith("weatherhub.example")
                    ? Collections.singletonList(InetAddress.getLoopbackAddress())
                    : Dns.SYSTEM.lookup(host));
        }
    }

    private final StubServer server = new StubServer();

    @Before
    public void startServer() throws Exception {
        server.start();
        System.setProperty("kryten.apiUrl", "http://api.weatherhub.example:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        System.clearProperty("kryten.apiUrl");
        server.stop();
    }

    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    @Test
    public void fetchWeatherBuildsTheLocationPage() {
        Location location = app().getBroker().fetchWeather(GeoPoint.create(-41.29, 174.78), true).blockingGet();

        assertEquals("wellington", location.getApiKey());
        List<Module.ModuleType> types = new ArrayList<>();
        for (Module module : location.getModules().blockingFirst()) {
            types.add(module.getType());
        }
        assertTrue(types.toString(), types.contains(Module.ModuleType.TODAY_CONDITIONS));
        assertTrue(types.toString(), types.contains(Module.ModuleType.LONG_RANGE_FORECAST));
        assertTrue(types.toString(), types.contains(Module.ModuleType.FORTY_EIGHT_HOURLY));
        assertTrue(location.getCurrentTempObservable().blockingFirst().isPresent());
    }

    @Test
    public void searchWarningsAndRadarComeThroughTheBroker() {
        LocationBroker broker = app().getBroker();
        assertTrue(broker.searchLocations("k").blockingGet().isEmpty());
        List<String> names = new ArrayList<>();
        for (SearchResultDto.LocationDto dto : broker.searchLocations("karo").blockingGet()) {
            names.add(dto.getTownName());
        }
        assertTrue(names.toString(), names.contains("Karori"));

        Pair<WarningModule, WarningModule> warnings = broker.combinedWarnings("mobile/nz/warnings/wellington").blockingGet();
        assertNotNull(warnings.first);
        assertTrue(warnings.second.getData().isActive());
        assertFalse(warnings.second.getData().getWarnings().isEmpty());

        RadarModule radar = broker.fetch3DayRainRadar().blockingGet().get();
        assertFalse(radar.getData().getRadarImages().isEmpty());
    }

    @Test
    public void modulesLeftOutOfTheSavedOrderAreNotBuilt() {
        app().getRepository().saveFeedConfigs(Arrays.asList(
                new HazardSummary("long_range", "10 day forecast", null),
                new HazardSummary("graph", "48 hours", null)));
        Location location = app().getBroker().fetchWeather(GeoPoint.create(-41.29, 174.78), true).blockingGet();

        List<Module.ModuleType> types = new ArrayList<>();
        for (Module module : location.getModules().blockingFirst()) {
            types.add(module.getType());
        }
        assertTrue(types.toString(), types.contains(Module.ModuleType.LONG_RANGE_FORECAST));
        assertFalse(types.toString(), types.contains(Module.ModuleType.RADAR));
        assertFalse(types.toString(), types.contains(Module.ModuleType.TIDES));
        assertTrue(types.toString(), types.contains(Module.ModuleType.TODAY_CONDITIONS));
    }

    @Test
    public void offlineTheReplyCountsAsCachedAndThePageWarns() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Location location = app().getBroker().fetchWeather(GeoPoint.create(-41.29, 174.78), true).blockingGet();

        List<Module.ModuleType> types = new ArrayList<>();
        for (Module module : location.getModules().blockingFirst()) {
            types.add(module.getType());
        }
        assertTrue(types.toString(), types.contains(Module.ModuleType.OFFLINE_WARNING));
        assertFalse(types.toString(), types.contains(Module.ModuleType.CURRENT_OBSERVATIONS));
    }

    @Test
    public void requiredVersionAboveTheAppsFailsAsOutOfDate() {
        server.setRequiredVersion(278, "Please update the app");
        try {
            app().getBroker().fetchWeather(GeoPoint.create(-41.29, 174.78), true).blockingGet();
            fail("expected APP_OUT_OF_DATE");
        } catch (ApiException e) {
            assertTrue(e.hasCode(ErrorCode.APP_OUT_OF_DATE));
            assertEquals("Please update the app", e.getMessage());
        }
    }

    @Test
    public void requiredVersionOfTheAppPassesAndRecommendedIsStored() {
        server.setRequiredVersion(277, null);
        server.setRecommendedVersion(280, "A new version is out");
        Location location = app().getBroker().fetchWeather(GeoPoint.create(-41.29, 174.78), true).blockingGet();

        assertFalse(location.getModules().blockingFirst().isEmpty());
        assertEquals(280, app().getRepository().getUpdateVersion());
        assertEquals("A new version is out", app().getRepository().getRequiredUpdateMessage());
    }
}
