/*
 * Goes through the cards of Home's location pages as a user would, checking each one against the
 * data served by the local test server and following its taps. Each test opens Home with home(),
 * picks a town's page and a card by its view type, and waits for the data's texts to appear. It
 * then taps and waits for the expected controller to reach the top of the router, or it checks an
 * intent the app started, a saved setting, or the markers recorded by the MapsHost shadows. The
 * server starts once for the class, and before each test the app's repository is read so that a
 * test can change settings before Home is built.
 */
package com.lanvolix.kryten.ui.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.AppSettings;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.module.TodaySummary;
import com.lanvolix.kryten.ui.AppRun;
import com.lanvolix.kryten.ui.MainActivity;
import com.lanvolix.kryten.ui.MapsHost;
import com.lanvolix.kryten.ui.home.HomeController;
import com.lanvolix.kryten.ui.module.current_observations.detail.CurrentObservationsDetailController;
import com.lanvolix.kryten.ui.module.fire_weather.detail.FireWeatherDetailController;
import com.lanvolix.kryten.ui.module.graph.detail.FullGraphController;
import com.lanvolix.kryten.ui.module.hazards.detail.HazardDetailController;
import com.lanvolix.kryten.ui.module.heat_alert.detail.HeatAlertDetailFragment;
import com.lanvolix.kryten.ui.module.long_range.detail.LongRangeDetailController;
import com.lanvolix.kryten.ui.module.mountainspots.detail.MountainSpotsDetailFragment;
import com.lanvolix.kryten.ui.module.radar.detail.RadarDetailController;
import com.lanvolix.kryten.ui.module.severe_warning.menu.SevereWarningMenuModule;
import com.lanvolix.kryten.ui.module.sun_moon.detail.SunMoonDetailView;
import com.lanvolix.kryten.ui.module.today_summary.customise.CustomiseSnippetsScreen;
import com.lanvolix.kryten.ui.module.traffic.details.TrafficDetailsController;
import com.lanvolix.kryten.ui.module.video.detail.VideoDetailController;
import com.lanvolix.kryten.ui.module.widget_learn_more.detail.LearnMoreDetailController;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ui.dialog.AlertDialogController;

/**
 * Cards of a location page on Home, filled from the stand-in server's data, and the screens a tap
 * on them opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeModuleCardsTest {

    /**
     * Set by home(); page, card, waitForTop and topView all need it, so every test calls home()
     * first.
     */
    private MainActivity activity;
    /**
     * Changes made before home() are in place when Home first builds its pages.
     */
    private AppSettings settings;

    @BeforeClass
    public static void server() throws Exception {
        // maintenanceCardOpensItsLink calls startServer again to get the base URL it expects, so a
        // second call has to return the same URL as this one.
        AppRun.startServer();
    }

    @Before
    public void settings() {
        settings = App.requireInstance().getRepository();
        AppRun.laterRun();
    }

    private void home() {
        activity = AppRun.home();
    }

    private RecyclerView page(String town) {
        return AppRun.page(activity, town);
    }

    private View card(RecyclerView list, int viewType) {
        return AppRun.card(list, viewType);
    }

    private String waitForTexts(View view, String... texts) {
        return ModuleScreens.waitForTexts(view, texts);
    }

    private void waitForTop(Class<?> type) {
        // Polls for up to 15 seconds until the top controller is an instance of type; the class's
        // simple name labels the wait.
        AppRun.waitUntil(type.getSimpleName(), 15_000, () -> AppRun.topIs(activity, type));
    }

    private View topView() {
        // The view of the controller now on top of the router, where a detail screen's texts are
        // looked up.
        return AppRun.top(activity).getView();
    }

    @Test
    public void severeWeatherCardOpensItsWarningsAndSharesOne() {
        home();
        View card = card(page("Wellington"), R.id.itemType_module_severeWeather);
        View heading = card.findViewById(R.id.severeWeather_heading);
        RecyclerView warnings = card.findViewById(R.id.severeWeather_view);
        waitForTexts(heading, "Strong Wind Watch");
        // The list's starting state is recorded because a heading tap toggles it: if it starts
        // open, the first tap closes it and a second tap reopens it, so in both cases the list
        // ends up open.
        boolean open = warnings.getVisibility() == View.VISIBLE;
        heading.performClick();
        AppRun.waitUntil("the list toggled", 5_000, () -> (warnings.getVisibility() == View.VISIBLE) != open);
        if (open) {
            heading.performClick();
            AppRun.waitUntil("the list open", 5_000, () -> warnings.getVisibility() == View.VISIBLE);
        }
        waitForTexts(warnings, "Northwest gales may approach severe gale in exposed places.");

        card.findViewById(R.id.severeWeatherDetail_toggle).performClick();
        // The details must be shown and must also carry the headline joined to the area, not just
        // the headline.
        AppRun.waitUntil("the warning's details", 5_000, () -> {
            View details = card.findViewById(R.id.severeWeatherDetail_layout);
            return details.isShown() && ModuleScreens.texts(details).contains("Strong Wind Watch – Wellington");
        });

        card.findViewById(R.id.severeWeatherDetail_share).performClick();
        // A share tap starts a chooser, and the share intent itself is its EXTRA_INTENT; its text
        // is the headline, " for ", the area, ": " and then the warning's body.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Strong Wind Watch for Wellington: Northwest gales may approach severe gale in exposed places.",
                share.getStringExtra(Intent.EXTRA_TEXT));

        AppRun.waitUntil("the chooser shown", 1_000, () -> share != null); // a person's pause between taps
        // A tap on the card itself, rather than on a warning inside it, opens the warnings menu
        // screen.
        card.performClick();
        waitForTop(SevereWarningMenuModule.class);
        waitForTexts(topView(), "Strong Wind Watch");
    }

    @Test
    public void maintenanceCardOpensItsLink() throws Exception {
        home();
        View card = card(page("Auckland"), R.id.itemType_module_maintenanceWarning);
        waitForTexts(card, "Autumn update", "Our forecasts now cover ten days for every town.");
        card.performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The maintenance link also opens through a chooser, and the wrapped VIEW intent's data is
        // the server's base URL plus the card's path.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppRun.startServer() + "mobile/nz/about", view.getDataString());
    }

    @Test
    public void offlineThePageSaysItsDataIsSavedAndATapReloadsIt() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later; setting none makes the app see
        // itself as offline while Home loads.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home();
        RecyclerView list = page("Auckland");
        View card = card(list, R.id.itemType_module_offlineWarning);
        waitForTexts(card, activity.getString(R.string.offline_warning_title));

        // back online, a tap on the card reloads the page without it
        shadowOf(connectivity).setActiveNetworkInfo(online);
        card.performClick();
        // The page counts as reloaded only when no adapter position has the offline-warning view
        // type, which is checked across all items on each poll.
        AppRun.waitUntil("the page reloaded", 30_000, () -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (list.getAdapter().getItemViewType(i) == R.id.itemType_module_offlineWarning) return false;
            }
            return true;
        });
    }

    @Test
    public void notificationErrorCardAsksForThePermission() {
        // Both notification flags are turned on before home(), so Auckland's page is built with
        // the notification-error card.
        settings.setNotificationWeatherEnabled(true);
        settings.setNotificationWeatherHomeEnabled(true);
        home();
        View card = card(page("Auckland"), R.id.itemType_module_notificationError);
        waitForTexts(card, activity.getString(R.string.notifications_error_notification_permission_title));

        card.findViewById(R.id.notifError_root).performClick();
        waitForTop(AlertDialogController.class);
        // The dialog's positive button leads to the system's per-app notification settings, whose
        // action is Settings.ACTION_APP_NOTIFICATION_SETTINGS.
        topView().findViewById(R.id.alertDialog_btnPositive).performClick();
        Intent settingsPage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settingsPage.getAction());
    }

    @Test
    public void advertCardRequestsItsAd() {
        home();
        View card = card(page("Auckland"), R.id.itemType_module_advertisement_1);
        View spinner = card.findViewById(R.id.adBanner_loadingIndicator);
        // the stand-in ad network answers "no fill": the placeholder stays, the spinner goes
        AppRun.waitUntil("the ad's answer", 10_000, () -> spinner.getVisibility() == View.GONE);
    }

    @Test
    public void todayConditionsChipsOpenHazardsAndHeatAlert() {
        home();
        View card = card(page("Christchurch"), R.id.itemType_module_zaldaDor);
        waitForTexts(card.findViewById(R.id.zaldaDor_heatAlert), "Temperatures near 30°C this afternoon.");
        // the card opens the coming days at the screen's edge; a tap beside them closes them
        card.performClick();
        View days = activity.findViewById(R.id.homeController_main_multiDayForecastScrollView);
        // An alpha of 1 on the parent means its fade-in has finished, so the position read next is
        // final.
        AppRun.waitUntil("the days", 5_000, () -> days.isShown() && ((View) days.getParent()).getAlpha() == 1f);
        int[] at = new int[2];
        days.getLocationOnScreen(at);
        // The days end flush with the screen's right edge: for a root 1080 wide and days 300 wide,
        // they must start at x 780.
        assertEquals(days.getRootView().getWidth(), at[0] + days.getWidth());
        ((View) days.getParent()).performClick();
        AppRun.waitUntil("the days closed", 5_000, () -> !days.isShown());
        card.findViewById(R.id.zaldaDor_heatAlert).performClick();
        waitForTop(HeatAlertDetailFragment.class);
        waitForTexts(topView(), "Temperatures near 30°C this afternoon.", "Drink water and find shade.");

        // Going back rebuilds Home, so the card is looked up again instead of reusing the old
        // reference.
        activity.onBackPressed();
        waitForTop(HomeController.class);
        // Home's views were rebuilt on the way back
        card(page("Christchurch"), R.id.itemType_module_zaldaDor).findViewById(R.id.zaldaDor_hazards).performClick();
        waitForTop(HazardDetailController.class);
        waitForTexts(topView(), "Strong wind", "Northwest gales about Banks Peninsula.");
    }

    @Test
    public void widgetLearnMoreCardOpensItsScreen() {
        settings.setHaveDisplayedFirst(true); // the first-run popovers were seen
        home();
        View card = card(page("Auckland"), R.id.itemType_module_widgetLearnMoreBanner);
        waitForTexts(card, activity.getString(R.string.widgetLearnMore_banner_message));
        card.performClick();
        waitForTop(LearnMoreDetailController.class);
        topView().findViewById(R.id.widgetLearnMoreDetail_closeButton).performClick();
        waitForTop(HomeController.class);
    }

    @Test
    public void todaySummaryCardOpensTheSnippetsToCustomise() {
        home();
        card(page("Auckland"), R.id.itemType_module_todaySummary).performClick();
        waitForTop(CustomiseSnippetsScreen.class);
        // The customise screen must show the label of the first saved snippet.
        waitForTexts(topView(), activity.getString(settings.getTodaySummarySnippets()[0].getLabelRes()));

        // a new choice, as a drag leaves it, is saved on the way back
        List<TodaySummary.Detail> chosen = new ArrayList<>(Arrays.asList(settings.getTodaySummarySnippets()));
        // Reversing the saved order gives a choice that differs from the stored one, so the check
        // below proves something was saved.
        Collections.reverse(chosen);
        ((CustomiseSnippetsScreen) AppRun.top(activity)).getPresenter().setSnippets(chosen);
        activity.onBackPressed();
        waitForTop(HomeController.class);
        // The new order must have been written to settings by the time Home is back on top.
        assertEquals(chosen, Arrays.asList(settings.getTodaySummarySnippets()));
    }

    @Test
    public void fireWeatherCardOpensItsDetail() {
        home();
        View card = card(page("Christchurch"), R.id.itemType_module_fireWeather);
        waitForTexts(card, "Restricted fire season: a permit is needed to light fires.");
        card.performClick();
        waitForTop(FireWeatherDetailController.class);
        waitForTexts(topView(), "Christchurch", "Fire danger from the rural fire network",
                "Restricted fire season: a permit is needed to light fires.");
    }

    @Test
    public void cardTapsOpenTheirDetailScreens() {
        home();
        // Each row pairs a card's view type with the controller class its tap must open, and all
        // of them come from Christchurch's page.
        Object[][] cards = {
                {R.id.itemType_module_currentObservations, CurrentObservationsDetailController.class},
                {R.id.itemType_module_fortyEightHourlyForecast, FullGraphController.class},
                {R.id.itemType_module_longRangeForecast, LongRangeDetailController.class},
                {R.id.itemType_module_mountainSpots, MountainSpotsDetailFragment.class},
                {R.id.itemType_module_sunMoon, SunMoonDetailView.class},
                {R.id.itemType_module_video, VideoDetailController.class},
        };
        for (Object[] tap : cards) {
            // The card is looked up afresh in each round, because Home's views are rebuilt after
            // each return.
            card(page("Christchurch"), (Integer) tap[0]).performClick();
            waitForTop((Class<?>) tap[1]);
            AppRun.router(activity).handleBack();
            waitForTop(HomeController.class);
        }
    }

    @Test
    public void radarCardOpensTheLocalFrames() {
        home();
        card(page("Wellington"), R.id.itemType_module_radar).performClick();
        waitForTop(RadarDetailController.class);
        // local and national frames both loaded: the source selector shows
        View selector = topView().findViewById(R.id.radarDetail_sourceSelector);
        // The selector becomes visible only once both local and national frames have loaded.
        AppRun.waitUntil("local and national frames", 15_000, () -> selector.getVisibility() == View.VISIBLE);
    }

    @Test
    @Config(shadows = {MapsHost.PlayServices.class, MapsHost.Map.class, MapsHost.Icons.class, MapsHost.Camera.class,
            MapsHost.Taps.class, MapsHost.Tags.class})
    public void trafficCameraOpensTheCamerasScreen() throws Exception {
        // Both lists are static and hold entries from earlier maps, so they are emptied before
        // this test's map is built.
        MapsHost.markers.clear();
        MapsHost.tagged.clear();
        home();
        View card = card(page("Wellington"), R.id.itemType_module_traffic);
        waitForTexts(card, "Terrace Tunnel", "Ngauranga Gorge");
        // The camera is found by its content description, depth first from the card.
        View camera = findWithDescription(card, "Ngauranga Gorge");
        camera.performClick();
        waitForTop(TrafficDetailsController.class);
        // the cameras' disclaimer from the data, a marker for each camera, the tapped one shown
        waitForTexts(topView(), "Traffic cameras supported by Roadside Assist");
        Set<LatLng> shown = new HashSet<>();
        // Gathering the positions into a set means neither their order nor any repeated marker
        // affects the check against the three cameras.
        for (MarkerOptions marker : MapsHost.markers) shown.add(marker.getPosition());
        assertEquals(new HashSet<>(Arrays.asList(new LatLng(-41.282, 174.772), new LatLng(-41.247, 174.81),
                new LatLng(-41.3, 174.78))), shown);
        ImageView image = topView().findViewById(R.id.trafficDetails_image);
        waitForImage(image, "Ngauranga Gorge");

        // A tap on the Basin Reserve marker is simulated by calling the listener the app gave the
        // map directly.
        MapsHost.markerTaps.onMarkerClick(marker("Basin Reserve"));
        waitForImage(image, "Basin Reserve");

        // The toolbar's right button opens the camera picker.
        activity.findViewById(R.id.secondLevel_toolbar_rightButton).performClick();
        RecyclerView picker = topView().findViewById(R.id.trafficDetails_selector);
        AppRun.waitUntil("the picker", 5_000, () -> picker.isShown() && AppRun.findText(picker, "Terrace Tunnel") != null);
        // The matching text sits inside a row, so the walk climbs up to the picker's direct child,
        // which is the row that is then clicked.
        View row = AppRun.findText(picker, "Terrace Tunnel");
        while (row.getParent() != picker) row = (View) row.getParent();
        row.performClick();
        waitForImage(image, "Terrace Tunnel");

        // a minute on, the image is fetched again
        Drawable before = image.getDrawable();
        // Advancing the main looper's clock by a minute runs the refresh the screen has scheduled,
        // and a new drawable means the image was fetched again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        AppRun.waitUntil("the image reloaded", 10_000, () -> image.getDrawable() != before);
        waitForImage(image, "Terrace Tunnel");
    }

    /** The last marker put on the map for the camera. */
    private static Marker marker(String title) {
        // Keeps the last tagged marker whose camera has this title, since a camera can be tagged
        // more than once; returns null if none matches.
        Marker found = null;
        for (Marker marker : MapsHost.tagged) {
            if (title.equals(((TrafficDetailsController.MarkerData) marker.getTag()).getCam().getTitle())) found = marker;
        }
        return found;
    }

    /** Waits until the screen names the camera and shows the image its URL serves. */
    private void waitForImage(ImageView image, String title) throws Exception {
        waitForTexts(topView().findViewById(R.id.trafficDetails_location), title);
        // The image URL is read from the camera data kept on the marker, so the marker for this
        // title must already be tagged.
        String url = ((TrafficDetailsController.MarkerData) marker(title).getTag()).getCam().getUrl();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The served image is decoded in RGB_565, and only its top-left pixel is then compared
        // with the one on screen.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap served;
        try (InputStream in = new URL(url).openStream()) {
            served = BitmapFactory.decodeStream(in, null, options);
        }
        // A placeholder or any other drawable type keeps the wait going until a bitmap is shown
        // whose pixel at (0, 0) matches the served one.
        AppRun.waitUntil(title + "'s image", 10_000, () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == served.getPixel(0, 0));
    }

    private static View findWithDescription(View view, String description) {
        // String.valueOf turns a missing description into "null", so a view with none matches only
        // the description "null".
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) return view;
        // Searches depth first in child order and returns the first match, or null if no view
        // matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findWithDescription(((ViewGroup) view).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }
}
