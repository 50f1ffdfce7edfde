/*
 * Runs App's broker against a local StubServer reached under a weatherhub host name. Checks what
 * the broker builds: the modules of a location page, search, warnings, radars, national summaries
 * and the stored module order. Each test starts the server and points the kryten.apiUrl property
 * at it; afterwards the property is cleared and the server stopped. Failures are checked by
 * ApiException code: APP_OUT_OF_DATE for a required version above the app's, and FAILED_TO_LOCATE
 * for coordinates with no location near. A page built with no active network, or after a refetch
 * fails, carries an offline warning module.
 */
package com.lanvolix.kryten.service.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.AppConfig;
import com.lanvolix.kryten.DefaultAppConfig;
import com.lanvolix.kryten.model.GeoPoint;
import com.lanvolix.kryten.model.HazardSummary;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.model.module.Module;
import com.lanvolix.kryten.model.module.RadarModule;
import com.lanvolix.kryten.model.module.WarningModule;
import com.lanvolix.kryten.service.dto.SearchResultDto;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.net.CacheInterceptor;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import service.error.ErrorCode;
import service.exception.ApiException;
import stub.server.StubServer;

/**
 * A location's weather fetched through App's broker from the stand-in server, mapped into page
 * modules; search, warnings, radars, national summaries and the default module order; and the
 * errors: the required-version header turning a reply into APP_OUT_OF_DATE, no location near.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocationBrokerTest.WeatherhubApp.class)
public class LocationBrokerTest {

    /** The app as built, reaching the stand-in server under a weatherhub host name (the interceptors act only on those). */
    public static class WeatherhubApp extends App {
        @Override
        public void configureHttp(OkHttpClient.Builder httpBuilder) {
            // Only names ending in weatherhub.example resolve to the loopback address where
            // StubServer listens; any other host goes to the system resolver. This keeps the host
            // name the interceptors check for while the traffic stays local.
            httpBuilder.dns(host -> host.endsWith("weatherhub.example")
                    ? Collections.singletonList(InetAddress.getLoopbackAddress())
                    : Dns.SYSTEM.lookup(host));
        }
    }

    /** The app with a session timeout of 0 s, so a stale cached reply is at once old enough to fetch again. */
    public static class NoSessionApp extends WeatherhubApp {
        @Override
        protected AppConfig createConfig() {
            // A dynamic proxy answers getSessionTimeout with zero seconds and passes every other
            // AppConfig method to a DefaultAppConfig, so all other settings keep their defaults.
            AppConfig defaults = new DefaultAppConfig();
            return (AppConfig) Proxy.newProxyInstance(AppConfig.class.getClassLoader(), new Class<?>[] {AppConfig.class},
                    (proxy, method, args) -> method.getName().equals("getSessionTimeout")
                            ? new Pair<>(0, TimeUnit.SECONDS)
                            : method.invoke(defaults, args));
        }
    }

    /**
     * JUnit creates a new instance for each test, so each test gets its own server and no server
     * settings carry over.
     */
    private final StubServer server = new StubServer();

    @Before
    public void startServer() throws Exception {
        server.start();
        // The URL uses a host under weatherhub.example so it goes through the DNS override, with
        // the port the server was started on.
        System.setProperty("kryten.apiUrl", "http://api.weatherhub.example:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        // Cleared so the property pointing at this server does not leak into later tests in the
        // same JVM.
        System.clearProperty("kryten.apiUrl");
        server.stop();
    }

    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    @Test
    public void fetchWeatherBuildsTheLocationPage() {
        // blockingGet waits for the fetch and its mapping. The server answers these coordinates
        // with the key "wellington".
        Location location = app().getBroker().fetchWeather(GeoPoint.create(-41.29, 174.78), true).blockingGet();

        assertEquals("wellington", location.getApiKey());
        List<Module.ModuleType> types = new ArrayList<>();
        // getModules is an observable, and blockingFirst takes the module list as first emitted.
        for (Module module : location.getModules().blockingFirst()) {
            types.add(module.getType());
        }
        assertTrue(types.toString(), types.contains(Module.ModuleType.TODAY_CONDITIONS));
        assertTrue(types.toString(), types.contains(Module.ModuleType.LONG_RANGE_FORECAST));
        assertTrue(types.toString(), types.contains(Module.ModuleType.FORTY_EIGHT_HOURLY));
        // The current temperature is expected to be present right after the fetch, with no
        // separate summaries call.
        assertTrue(location.getCurrentTempObservable().blockingFirst().isPresent());
    }

    @Test
    public void searchWarningsAndRadarComeThroughTheBroker() {
        LocationBroker broker = app().getBroker();
        // A one-letter query gives an empty list rather than an error, while "karo" must match the
        // town Karori.
        assertTrue(broker.searchLocations("k").blockingGet().isEmpty());
        List<String> names = new ArrayList<>();
        for (SearchResultDto.LocationDto dto : broker.searchLocations("karo").blockingGet()) {
            names.add(dto.getTownName());
        }
        assertTrue(names.toString(), names.contains("Karori"));

        // The pair holds two warning modules. Only the second is checked for being active with
        // warnings; the first is only checked for presence.
        Pair<WarningModule, WarningModule> warnings = broker.combinedWarnings("mobile/nz/warnings/wellington").blockingGet();
        assertNotNull(warnings.first);
        assertTrue(warnings.second.getData().isActive());
        assertFalse(warnings.second.getData().getWarnings().isEmpty());

        // The 3-day radar must be present and hold at least one image.
        RadarModule radar = broker.fetch3DayRainRadar().blockingGet().get();
        assertFalse(radar.getData().getRadarImages().isEmpty());
    }

    @Test
    public void modulesLeftOutOfTheSavedOrderAreNotBuilt() {
        // Saves an order of just long_range and graph. Radar and tides, left out of it, must not
        // be built, while TODAY_CONDITIONS still appears although it is not in the list.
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
        // The Robolectric shadow reports no active network for the rest of this test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Location location = app().getBroker().fetchWeather(GeoPoint.create(-41.29, 174.78), true).blockingGet();

        List<Module.ModuleType> types = new ArrayList<>();
        for (Module module : location.getModules().blockingFirst()) {
            types.add(module.getType());
        }
        // With no network the page gains an OFFLINE_WARNING module and has no current-observations
        // module.
        assertTrue(types.toString(), types.contains(Module.ModuleType.OFFLINE_WARNING));
        assertFalse(types.toString(), types.contains(Module.ModuleType.CURRENT_OBSERVATIONS));
    }

    @Test
    public void requiredVersionAboveTheAppsFailsAsOutOfDate() {
        // The server sends a required version of 278 with a message. The test expects 278 to be
        // above the app's version, and the message to reach the exception unchanged.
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
    public void theAppsDefaultAddressIsOneItsInterceptorsActOn() throws Exception {
        // With the property cleared, getApiUrl gives the app's default address, which is the
        // address under test.
        System.clearProperty("kryten.apiUrl");
        List<Request> sent = new ArrayList<>();
        // The extra interceptor is added after the app's own interceptors on a copy of the client.
        // It sees the request once they have acted, records it and answers 200 itself, so nothing
        // goes over the network.
        app().getHttpClient().newBuilder()
                .addInterceptor(chain -> {
                    sent.add(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "")).build();
                })
                .build().newCall(new Request.Builder().url(app().getApiUrl()).build()).execute().close();
        // The apiKey header must carry the app's key, and CacheInterceptor must treat the request
        // as one of its own.
        assertEquals(app().getApiKey(), sent.get(0).header("apiKey"));
        assertTrue(CacheInterceptor.Companion.isLanvoLixRequest(sent.get(0)));
    }

    @Test
    public void requiredVersionOfTheAppPassesAndRecommendedIsStored() {
        // A required version of 277 is expected to pass, while the recommended version of 280 and
        // its message are stored in the repository.
        server.setRequiredVersion(277, null);
        server.setRecommendedVersion(280, "A new version is out");
        Location location = app().getBroker().fetchWeather(GeoPoint.create(-41.29, 174.78), true).blockingGet();

        assertFalse(location.getModules().blockingFirst().isEmpty());
        // The message sent with the recommended version is what getRequiredUpdateMessage reads
        // back.
        assertEquals(280, app().getRepository().getUpdateVersion());
        assertEquals("A new version is out", app().getRepository().getRequiredUpdateMessage());
    }
    @Test
    public void summariesUpdateTheSavedLocationsByApiKey() {
        // The server's summaries hold the key "wellington" but not "nowhere".
        Location wellington = new Location(GeoPoint.create(-41.286, 174.776), "Wellington", "Wellington", "wellington");
        Location unknown = new Location(GeoPoint.create(-41.0, 175.0), "Nowhere", "Nowhere", "nowhere");
        List<Location> saved = Arrays.asList(wellington, unknown);

        // The same list comes back, and the summary values are set on the Location objects it
        // holds.
        assertEquals(saved, app().getBroker().refreshSummaries(saved).blockingGet());
        assertEquals(Double.valueOf(12.0), wellington.getCurrentTempObservable().blockingFirst().get());
        assertTrue(wellington.getForecastIconObservable().blockingFirst().isPresent());
        // test() collects what has been emitted when it subscribes, so an empty list means no
        // temperature was ever set for the unknown key.
        assertTrue(unknown.getCurrentTempObservable().test().values().isEmpty());
    }

    @Test
    public void summariesFailingLeaveTheSavedLocationsAsTheyWere() {
        Location wellington = new Location(GeoPoint.create(-41.286, 174.776), "Wellington", "Wellington", "wellington");
        // Stopping the server before the call makes the summaries request fail. The list still
        // comes back and no temperature is set.
        server.stop();

        List<Location> saved = Collections.singletonList(wellington);
        assertEquals(saved, app().getBroker().refreshSummaries(saved).blockingGet());
        assertTrue(wellington.getCurrentTempObservable().test().values().isEmpty());
    }

    @Test
    public void localRainRadarComesFromTheUrlOfTheLocationsRadar() {
        Location location = app().getBroker().fetchWeather(GeoPoint.create(-41.29, 174.78), true).blockingGet();
        RadarModule radar = location.getModule(Module.ModuleType.RADAR);

        // Takes the image list URL from the radar module of the fetched page, so the local radar
        // follows the location's own radar.
        RadarModule local = app().getBroker().fetchLocalRainRadar(radar.getData().getImageListUrl()).blockingGet().get();
        assertFalse(local.getData().isComplete());
        // The local list is expected to be incomplete, with 8 images, and its first URL must end
        // with the Wellington image path.
        assertEquals(8, local.getData().getRadarImages().size());
        assertTrue(local.getData().getRadarImages().get(0).getImageUrl(),
                local.getData().getRadarImages().get(0).getImageUrl().endsWith("mobile/nz/radar/images/wellington/0.png"));
    }

    @Test
    public void theServersDefaultModuleOrderIsStored() throws Exception {
        // Thirteen ids in the server's order. With nothing saved, the stored list must match them
        // exactly.
        List<String> served = Arrays.asList("observations", "graph", "long_range", "radar", "tides", "sunmoon",
                "video", "traffic", "mountainSpots", "commute", "fire", "pollen", "gardening");
        assertEquals(served, loadModuleOrder(served));
    }

    @Test
    public void aCustomisedOrderKeepsItsOrderAndTakesTheServersNewModulesAtTheEnd() throws Exception {
        // A saved order with radar first, long_range second, and an id the server does not send.
        // setMonitorConfigured marks it as the user's own order.
        app().getRepository().saveFeedConfigs(Arrays.asList(new HazardSummary("radar", "Radar", null),
                new HazardSummary("long_range", "10 day forecast", null), new HazardSummary("gone", "Gone", null)));
        app().getRepository().setMonitorConfigured(true);
        // Saved ids keep their order and "gone" is dropped; the server's other ids follow in the
        // server's order.
        List<String> merged = Arrays.asList("radar", "long_range", "observations", "graph", "tides", "sunmoon",
                "video", "traffic", "mountainSpots", "commute", "fire", "pollen", "gardening");
        assertEquals(merged, loadModuleOrder(merged));
        // The saved title "Radar" is replaced by the title the server sends for radar.
        assertEquals("Rain radar", app().getRepository().getFeedConfigs().get(0).getTitle());
    }

    /** The stored order's ids once loadModuleOrder's reply has been handled on the main thread (or after 10 s). */
    private static List<String> loadModuleOrder(List<String> expected) throws InterruptedException {
        // loadModuleOrder returns before its result is stored, so the loop below waits for the
        // stored list to change.
        app().getBroker().loadModuleOrder();
        List<String> ids = new ArrayList<>();
        // Polls every 20 ms for up to 10 s and stops once the stored ids equal the expected list.
        // On timeout it returns whatever is stored, so the caller's assertEquals shows the
        // difference.
        for (long end = System.currentTimeMillis() + 10_000; !ids.equals(expected) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            // idle runs the tasks queued so far on Robolectric's main looper, where the reply is
            // handled.
            shadowOf(Looper.getMainLooper()).idle();
            ids.clear();
            for (HazardSummary item : app().getRepository().getFeedConfigs()) {
                ids.add(item.getId());
            }
        }
        return ids;
    }

    @Test
    public void coordinatesWithNoLocationNearFailToLocate() {
        try {
            // The server has no location near these coordinates, so the fetch fails with
            // FAILED_TO_LOCATE.
            app().getBroker().fetchWeather(GeoPoint.create(-30.0, 160.0), true).blockingGet();
            fail("expected FAILED_TO_LOCATE");
        } catch (ApiException e) {
            assertTrue(e.hasCode(ErrorCode.FAILED_TO_LOCATE));
        }
    }

    @Test
    @Config(application = NoSessionApp.class)
    public void aStaleCachedReplyIsFetchedAgainAndMarkedCachedWhenThatFails() {
        // With a zero max age and a zero session timeout, the second fetch must go back to the
        // server. It succeeds, so that page has no offline warning.
        server.setMaxAge(0); // every reply is stale at once; the app still takes it from the cache
        GeoPoint wellington = GeoPoint.create(-41.29, 174.78);
        app().getBroker().fetchWeather(wellington, true).blockingGet();

        Location refreshed = app().getBroker().fetchWeather(wellington, true).blockingGet();
        assertFalse(moduleTypes(refreshed).contains(Module.ModuleType.OFFLINE_WARNING));

        server.stop();
        // With the server stopped, the refetch fails, and the page built from the cached reply
        // gains the offline warning.
        Location cached = app().getBroker().fetchWeather(wellington, true).blockingGet();
        assertTrue(moduleTypes(cached).contains(Module.ModuleType.OFFLINE_WARNING));
    }

    /**
     * Collects the module types of the first emitted module list, as the other tests do inline.
     */
    private static List<Module.ModuleType> moduleTypes(Location location) {
        List<Module.ModuleType> types = new ArrayList<>();
        for (Module module : location.getModules().blockingFirst()) {
            types.add(module.getType());
        }
        return types;
    }
}
