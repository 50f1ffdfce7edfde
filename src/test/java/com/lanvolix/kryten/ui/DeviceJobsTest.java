/*
 * Runs the app under Robolectric to check the services that work beside the screens. Location
 * fixes rename the current-location page, pushed Firebase messages become notifications whose tap
 * intent opens a detail screen, the weather-notification area tags are saved in AppSettings, the
 * periodic location-tracker work runs in WorkManager, remote-config values raise an API-down
 * message, and a test-mode App shows analytics screen names as toasts. Every test reaches its
 * screens through the AppRun helpers and polls for a condition instead of sleeping. The API-down
 * test moves kryten.apiUrl away and calls AppRun.startServer again when it ends.
 */
package com.lanvolix.kryten.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.work.Configuration;
import androidx.work.impl.StartStopTokens;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.AppSettings;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.service.location.PlayServicesOnDevice;
import com.lanvolix.kryten.ui.home.HomeController;
import com.lanvolix.kryten.ui.module.fire_weather.detail.FireWeatherDetailController;
import com.lanvolix.kryten.ui.notifications.NotificationsController;
import com.lanvolix.kryten.ui.notifications.settings.NotificationSettingsController;
import com.lanvolix.kryten.ui.widget.Toggle;
import com.microsoft.windowsazure.messaging.notificationhubs.FirebaseReceiver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stub.server.StubServer;
import tour.TourController;

/**
 * The device's services from the program's start: location fixes, pushed messages, the background
 * tracker, remote config and analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    /**
     * Starts the stub server once for the whole class, before any test runs, rather than once per
     * test.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    /** Home's menu -> Notifications -> Weather, and its top toggle turned on. */
    private static void weatherNotificationsOn(MainActivity activity, AppSettings settings) {
        // Each click is followed by a wait on the router's top controller, because the screen
        // change is not in place when performClick returns; clicking the next view before its
        // screen is on top could find no view.
        activity.findViewById(R.id.homeController_leftMenu_notifications).performClick();
        AppRun.waitUntil("notifications", 5_000, () -> AppRun.topIs(activity, NotificationsController.class));
        activity.findViewById(R.id.notifications_weather).performClick();
        AppRun.waitUntil("weather settings", 5_000, () -> AppRun.topIs(activity, NotificationSettingsController.class));
        ((Toggle) activity.findViewById(R.id.notificationSettings_topLevelToggle)).toggle();
        // The check is on the saved AppSettings flag rather than on the switch, so callers know
        // the weather flag is stored before they touch the screen's other toggles.
        AppRun.waitUntil("weather notifications on", 5_000, settings::isNotificationWeatherEnabled);
    }

    private static List<String> texts(MainActivity activity) {
        // Texts are read from the decor view down, so text anywhere in the activity's window
        // counts, toolbar included.
        return AppRun.visibleTexts(activity.getWindow().getDecorView());
    }

    private static void waitForText(MainActivity activity, String what, String text) {
        // Polls for up to 30 seconds until the text is among the visible texts.
        try {
            AppRun.waitUntil(what, 30_000, () -> texts(activity).contains(text));
        } catch (AssertionError e) {
            // On timeout the error is rethrown with the texts seen at that moment, so a failure
            // shows what the screen held; the original error stays as the cause.
            throw new AssertionError(text + " not in " + texts(activity), e);
        }
    }

    /**
     * The two PlayServicesOnDevice shadows are applied to GoogleApiAvailability and
     * LocationServices; naming those classes in instrumentedPackages is what lets Robolectric
     * shadow classes from outside the Android framework.
     */
    @Test
    @Config(shadows = {PlayServicesOnDevice.ShadowAvailability.class, PlayServicesOnDevice.ShadowServices.class},
            instrumentedPackages = {"com.google.android.gms.common.GoogleApiAvailability", "com.google.android.gms.location.LocationServices"})
    public void aLocationFixMovesTheCurrentLocationPage() {
        // No AppRun.laterRun is called first, so this launch is a first run that begins at the
        // tour's location step.
        MainActivity activity = AppRun.launch().get();
        // Both location permissions are granted before the continue click, so the tour's location
        // step finds them already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.findViewById(R.id.tour_locationDetection_continue).performClick();
        // The first fix is given before Home is awaited; the current-location page is then
        // expected to read Queenstown.
        AppRun.simulateLocation(-45.031, 168.663); // Queenstown
        AppRun.waitUntil("home", 60_000, () -> AppRun.topIs(activity, HomeController.class));
        waitForText(activity, "the current location's page", "Queenstown");

        // A second fix with no navigation in between: the same page must change its name, showing
        // fixes keep arriving after the first one.
        AppRun.simulateLocation(-45.874, 170.504); // the device moved to Dunedin
        waitForText(activity, "the page to follow the device", "Dunedin");
    }

    @Test
    public void aPushedMessageShowsANotificationThatOpensItsLocationAndModule() {
        // No activity exists until the notification is tapped; the messages are handled with only
        // the App running.
        App app = App.requireInstance();
        // AppRun.laterRun comes before any activity, so the launch from the tap below is not a
        // first run.
        AppRun.laterRun();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        app.getAdsManager().init(); // as App.onCreate does on a device

        // a fire-danger alert for Napier, as the hub pushes it through Firebase messaging, then one for Dunedin
        FirebaseReceiver receiver = Robolectric.buildService(FirebaseReceiver.class).create().get();
        // The first message carries a title, body, type, eventId and a deep link whose query holds
        // Napier's lat, long and name.
        receiver.onMessageReceived(
                new RemoteMessage.Builder("hub@fcm.example")
                        .addData("title", "Extreme fire danger")
                        .addData("body", "Total fire ban in Hawke's Bay")
                        .addData("type", "fire")
                        .addData("eventId", "fire-napier-1")
                        .addData("deep-link", "kryten://notification?lat=-39.493&long=176.912&name=Napier")
                        .build());
        // The second message has its own eventId and no body; the count of 2 below shows it was
        // posted beside Napier's notification rather than in its place.
        receiver.onMessageReceived(new RemoteMessage.Builder("hub@fcm.example").addData("title", "Very high fire danger")
                .addData("type", "fire").addData("eventId", "fire-dunedin-1")
                .addData("deep-link", "kryten://notification?lat=-45.874&long=170.504&name=Dunedin").build());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The shadow NotificationManager keeps every posted notification, so both messages must be
        // there.
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        // The Napier notification is picked by its title, not by its position in the list, so the
        // order they come back in does not matter.
        Notification napier = shown.stream()
                .filter(n -> "Extreme fire danger".equals(shadowOf(n).getContentTitle().toString())).findFirst().get();

        // The PendingIntent's saved Intent is what a tap would send; launching MainActivity with
        // it plays the tap.
        Intent tap = shadowOf(napier.contentIntent).getSavedIntent();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        // setup() takes the activity through create, start and resume with that intent, so the
        // deep link reaches the app as it would from the notification shade.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // The message type fire with Napier's coordinates is expected to open the fire weather
        // detail of that location.
        AppRun.waitUntil("the fire weather of the location", 60_000,
                () -> AppRun.topIs(activity, FireWeatherDetailController.class));
        waitForText(activity, "the location's name", "Napier");
        // Of the two posted notifications, only the tapped Napier one is expected to be cleared.
        assertEquals(1, shadowOf(manager).getAllNotifications().size()); // Dunedin's stays
    }

    @Test
    public void notificationsSubscribeTheHomeLocationsAreaUntilItsToggleIsTurnedOff() {
        App app = App.requireInstance();
        // AppSettings is read directly to check which area tags were saved.
        AppSettings settings = app.getRepository();
        AppRun.laterRun();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity activity = AppRun.home();

        weatherNotificationsOn(activity, settings);
        // home location alerts are on by default: the home location's area is subscribed
        AppRun.waitUntil("the home location's tag", 30_000, () -> settings.getNotificationWeatherHomeTag() != null);
        assertEquals("weather-red-auckland", settings.getNotificationWeatherHomeTag()); // the first saved location's area

        ((Toggle) activity.findViewById(R.id.notificationSettings_homeToggle)).toggle();
        // Turning the home toggle off must set the saved home tag back to null rather than keep
        // the old area.
        AppRun.waitUntil("the home tag dropped", 5_000, () -> settings.getNotificationWeatherHomeTag() == null);
    }

    @Test
    @Config(shadows = {PlayServicesOnDevice.ShadowAvailability.class, PlayServicesOnDevice.ShadowServices.class},
            instrumentedPackages = {"com.google.android.gms.common.GoogleApiAvailability", "com.google.android.gms.location.LocationServices"})
    public void theTrackerWorkerFollowsTheDeviceToNewNotificationTags() throws Exception {
        App app = App.requireInstance();
        // Robolectric keeps library statics from test to test: a WorkManager of this App, as on a device
        Configuration configuration = new Configuration.Builder().build();
        // setDelegate replaces the process-wide WorkManagerImpl with one built on this test's App
        // and default Configuration, so getInstance(app) below returns a manager bound to this App
        // rather than one left by an earlier test.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
        AppSettings settings = app.getRepository();
        AppRun.laterRun();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // After laterRun the launch goes through splash to Home with the Napier fix given, so
        // Napier is the current location when notifications are turned on.
        MainActivity activity = AppRun.launch().get();
        AppRun.simulateLocation(-39.493, 176.912); // Napier
        AppRun.waitUntil("home", 60_000, () -> AppRun.topIs(activity, HomeController.class));

        // After the top toggle, the current-location toggle is turned on; its tracker work's first
        // run must save Napier's area tag, weather-red-hawkes-bay.
        weatherNotificationsOn(activity, settings);
        ((Toggle) activity.findViewById(R.id.notificationSettings_currentToggle)).toggle();
        // the first run goes at once
        AppRun.waitUntil("the tag of the device's area", 30_000,
                () -> "weather-red-hawkes-bay".equals(settings.getNotificationWeatherCurrentTag()));

        // the device moves; when the period is up, its job scheduler starts the scheduled work
        AppRun.simulateLocation(-45.874, 170.504); // Dunedin
        // getInstance(app) returns the delegate set above.
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app);
        // The unique work notificationLocationTracker is looked up by name; its first entry's id
        // is the key for both the database update and the start token.
        String work = workManager.getWorkInfosForUniqueWork("notificationLocationTracker").get().get(0).getId().toString();
        // Moving the last enqueue time back two hours makes the period count as over. The write
        // runs on its own thread and join waits for it, so it stays off the test's main thread and
        // is done before the work starts.
        Thread periodUp = new Thread(() -> workManager.getWorkDatabase().workSpecDao()
                .setLastEnqueuedTime(work, System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2)));
        periodUp.start();
        periodUp.join();
        // The token names generation 0 of that work id; startWork then runs the worker at once,
        // after the Dunedin fix.
        workManager.startWork(new StartStopTokens().tokenFor(new WorkGenerationalId(work, 0)));
        // The saved tag must change to weather-red-dunedin, the area of the new position.
        AppRun.waitUntil("the tag of the new area", 30_000,
                () -> "weather-red-dunedin".equals(settings.getNotificationWeatherCurrentTag()));
    }

    @Test
    public void aRemoteApiDownMessageShowsOnHome() throws Exception {
        App app = App.requireInstance();
        AppRun.laterRun();
        // Waiting for the banner width of 7 means the shipped defaults have loaded, so the values
        // set below come after them.
        AppRun.waitUntil("the shipped defaults", 10_000, () -> app.getBus().getBannerWidth() == 7);
        // the values the console would serve (no fetch reaches Firebase from here)
        Map<String, Object> served = new HashMap<>();
        served.put("api_down", true);
        served.put("api_down_title", "Down for maintenance");
        served.put("api_down_message", "Back at noon");
        // banner_widget is kept at 7, as a Long, matching the shipped value checked above.
        served.put("banner_widget", 7L);
        // setDefaultsAsync writes into the same FirebaseRemoteConfig instance the app reads; the
        // Task completes asynchronously, hence the wait on isComplete.
        Task<Void> set = FirebaseRemoteConfig.getInstance().setDefaultsAsync(served);
        AppRun.waitUntil("the served values", 10_000, set::isComplete);
        // Starting and at once stopping a second stub server yields a base URL on a port where
        // nothing listens, so API calls fail instead of being answered.
        StubServer down = new StubServer();
        String base = down.start();
        down.stop();
        System.setProperty("kryten.apiUrl", base); // the API does not answer

        try {
            MainActivity activity = AppRun.home();
            waitForText(activity, "the API-down message", "Down for maintenance");
            // The remote message must be on screen along with the title.
            assertTrue(texts(activity).contains("Back at noon"));
        } finally {
            // Runs even if an assertion failed, so later tests get an answering API again after
            // kryten.apiUrl was changed.
            AppRun.startServer();
        }
    }

    /** The app's test mode: each analytics call shows what it sends. */
    public static class TestModeApp extends App {
        @Override
        public boolean isTestMode() {
            return true;
        }
    }

    @Test
    @Config(application = TestModeApp.class)
    public void screensRecordTheirAnalyticsNames() {
        // A first run, so the tour is the first screen and its name is expected among the toasts.
        MainActivity activity = AppRun.launch().get();
        AppRun.waitUntil("the tour", 10_000, () -> AppRun.topIs(activity, TourController.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.findViewById(R.id.tour_locationDetection_continue).performClick();
        AppRun.waitUntil("home", 60_000, () -> AppRun.topIs(activity, HomeController.class));

        // ShadowToast.showedToast searches every toast shown during the test, so the three names
        // are checked after the whole flow; their order is not checked.
        for (String screen : new String[] {"tour", "splash-screen", "home"}) {
            // Each expected toast is "Analytics: Screen=" plus the screen name, and the name is
            // the failure message when one is missing.
            assertTrue(screen, ShadowToast.showedToast("Analytics: Screen=" + screen));
        }
    }
}
