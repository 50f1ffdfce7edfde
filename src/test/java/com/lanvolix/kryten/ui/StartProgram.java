package com.lanvolix.kryten.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.lanvolix.kryten.R;
import com.lanvolix.kryten.service.broker.LocationBrokerTest;
import com.lanvolix.kryten.service.location.PlayServicesOnDevice;
import com.lanvolix.kryten.ui.home.HomeController;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import tour.TourController;

/**
 * The program's start: the stand-in API server on this machine (reached under a weatherhub name), the
 * real App and MainActivity under Robolectric, gone through as a first run (Tour, Splash, Home). Each
 * screen's visible texts and a PNG go to target/start/. The device (Play services, its position) is
 * PlayServicesOnDevice. Left out of the test run (app/pom.xml); the README's start command runs it (with
 * -Drobolectric.graphicsMode=NATIVE the PNGs show the screens).
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @BeforeClass
    public static void server() throws Exception {
        // under a weatherhub name, which WeatherhubApp resolves to this machine, so the app's interceptors act on the replies
        System.setProperty("kryten.apiUrl", AppRun.startServer().replace("localhost", "api.weatherhub.example"));
    }

    @Test
    @Config(application = LocationBrokerTest.WeatherhubApp.class,
            shadows = {PlayServicesOnDevice.ShadowAvailability.class, PlayServicesOnDevice.ShadowServices.class},
            instrumentedPackages = {"com.google.android.gms.common.GoogleApiAvailability", "com.google.android.gms.location.LocationServices"})
    public void firstRun() throws Exception {
        MainActivity activity = AppRun.launch().get();
        File out = new File("target/start");
        List<String> log = new ArrayList<>();

        AppRun.waitUntil("the tour", 10_000, () -> AppRun.topIs(activity, TourController.class));
        save(activity, out, "1-tour", log);
        // the user allows location when asked, and the device is in Wellington
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.findViewById(R.id.tour_locationDetection_continue).performClick();
        AppRun.waitUntil("the splash", 10_000, () -> !AppRun.topIs(activity, TourController.class));
        AppRun.simulateLocation(-41.2865, 174.7762);
        save(activity, out, "2-splash", log);

        AppRun.waitUntil("home", 60_000, () -> AppRun.topIs(activity, HomeController.class));
        AppRun.waitUntil("the weather on home", 30_000, () ->
                AppRun.visibleTexts(activity.getWindow().getDecorView()).size() > 8);
        save(activity, out, "3-home", log);
        Files.write(new File(out, "texts.txt").toPath(), log, StandardCharsets.UTF_8);
    }

    private static void save(MainActivity activity, File out, String name, List<String> log) throws Exception {
        View root = activity.getWindow().getDecorView();
        log.add("== " + name + " (" + AppRun.top(activity).getClass().getSimpleName() + ")");
        log.addAll(AppRun.visibleTexts(root));
        AppRun.screenshot(root, new File(out, name + ".png"));
    }
}
