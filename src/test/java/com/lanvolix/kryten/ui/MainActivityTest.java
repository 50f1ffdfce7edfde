/*
 * Each test launches MainActivity through AppRun and follows the router's top controller by
 * polling, checking the screen reached and what the app then saved or showed. A stub server
 * started once for the class answers the app. The forced-update test runs its own server with a
 * required version of 999, points kryten.apiUrl at it, and starts the shared server again when
 * done. The swipe test drives the location ViewPager with a fake drag to check when the toolbar
 * heading changes.
 */
package com.lanvolix.kryten.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.service.broker.LocationBrokerTest;
import com.lanvolix.kryten.service.location.PlayServicesOnDevice;
import com.lanvolix.kryten.ui.forcedupdate.ForcedUpdateController;
import com.lanvolix.kryten.ui.home.HomeController;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.splash.SplashController;
import stub.server.StubServer;
import tour.TourController;

/** The launcher's routing: Tour then Splash then Home on a first run, Splash then Home after; an out-of-date app stops at the forced update screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One shared stub server for all tests in the class.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    @Test
    public void firstRunGoesThroughTourAndSplashToHome() {
        MainActivity activity = AppRun.launch().get();
        // A fresh launch must start at the tour; the top controller's string is the failure
        // message.
        assertTrue(String.valueOf(AppRun.top(activity)), AppRun.topIs(activity, TourController.class));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.findViewById(R.id.tour_locationDetection_continue).performClick();
        // Splash is awaited before Home, so the test fails if the flow goes from the tour to Home
        // without Splash on top long enough to be seen.
        AppRun.waitUntil("splash", 10_000, () -> AppRun.topIs(activity, SplashController.class));
        AppRun.waitUntil("home", 60_000, () -> AppRun.topIs(activity, HomeController.class));

        // After the first run the repository no longer counts as first time and holds at least one
        // saved location.
        assertFalse(App.requireInstance().getRepository().isFirstTime());
        assertFalse(App.requireInstance().getRepository().hasNoLocations());
    }

    @Test
    public void laterRunGoesThroughSplashToHomeWithTheSavedLocations() {
        AppRun.laterRun();
        MainActivity activity = AppRun.launch().get();
        // no tour, no What's New: Splash first (it may already have moved on to Home)
        assertTrue(String.valueOf(AppRun.top(activity)),
                AppRun.topIs(activity, SplashController.class) || AppRun.topIs(activity, HomeController.class));

        AppRun.waitUntil("home", 60_000, () -> AppRun.topIs(activity, HomeController.class));
        // The first saved location's nice name is the text its Home page should show.
        String firstName = App.requireInstance().getRepository().getFirstLocation().getNiceName().toString();
        try {
            AppRun.waitUntil("the first saved location's page", 30_000, () ->
                    AppRun.visibleTexts(activity.getWindow().getDecorView()).contains(firstName));
        } catch (AssertionError e) {
            // Rethrown with the texts on screen, so a failure shows what Home held instead; the
            // original error is the cause.
            throw new AssertionError(firstName + " not in " + AppRun.visibleTexts(activity.getWindow().getDecorView()), e);
        }
    }

    @Test
    public void aSwipePastTheMiddleSetsTheNextPagesHeadingOnce() {
        AppRun.laterRun();
        MainActivity activity = AppRun.home();
        ViewPager pager = activity.findViewById(R.id.homeController_main_locationPager);
        // Polls until the adapter has at least two pages, since the swipe needs a next page to
        // move to.
        AppRun.waitUntil("two pages", 30_000, () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        TextView heading = activity.findViewById(R.id.toolbarTitle_location);
        // The heading expected is the title of the page right after the current one.
        String next = String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem() + 1));

        pager.beginFakeDrag();
        // A fake drag moves the pager without touch events; -0.6 of the width is past the middle,
        // for example -648 px on a 1080 px pager, so the heading must already show the next page.
        pager.fakeDragBy(-0.6f * pager.getWidth());
        assertEquals(next, heading.getText().toString());
        // The heading is blanked to see whether another drag frame writes it again.
        heading.setText("");
        // A further 10 px leftward stays on the same side of the middle, so the heading must not
        // be set a second time.
        pager.fakeDragBy(-10);
        assertEquals("the next frame leaves the heading alone", "", heading.getText().toString());
        pager.endFakeDrag();
    }

    @Test
    @Config(application = LocationBrokerTest.WeatherhubApp.class,
            shadows = {PlayServicesOnDevice.ShadowAvailability.class, PlayServicesOnDevice.ShadowServices.class},
            instrumentedPackages = {"com.google.android.gms.common.GoogleApiAvailability", "com.google.android.gms.location.LocationServices"})
    public void aRequiredNewerVersionStopsAtTheForcedUpdateScreen() throws Exception {
        // A separate StubServer, not the shared one, so the required version can be set without
        // affecting other tests.
        StubServer server = new StubServer();
        server.start();
        try {
            server.setRequiredVersion(999, "Please update the app");
            // The API URL property is pointed at this server's port before the launch.
            System.setProperty("kryten.apiUrl", "http://api.weatherhub.example:" + server.port() + "/");
            // a first run with location allowed, the device in Wellington
            MainActivity activity = AppRun.launch().get();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            activity.findViewById(R.id.tour_locationDetection_continue).performClick();
            // A Wellington fix is given so the first run can move on from location detection.
            AppRun.simulateLocation(-41.286, 174.776);

            // A required version of 999 is above the app's own, so the flow must stop at the
            // forced update screen instead of reaching Home.
            AppRun.waitUntil("forced update", 60_000, () -> AppRun.topIs(activity, ForcedUpdateController.class));
            View screen = activity.getWindow().getDecorView();
            assertTrue(AppRun.visibleTexts(screen).containsAll(Arrays.asList("Update required", "Please update the app", "Update")));
            AppRun.findText(screen, "Update").performClick();
            // Tapping Update must start an activity with a market: URI, the app store link.
            assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        } finally {
            // The separate server is stopped and the shared one started again for the tests that
            // follow, even if this one failed.
            server.stop();
            AppRun.startServer();
        }
    }
}
