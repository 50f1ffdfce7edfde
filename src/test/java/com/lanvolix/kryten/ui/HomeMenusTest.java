/*
 * Opens screens from Home's menus and toolbar, acts on them, and checks the result in the saved
 * AppSettings, on Home's location pager, or through shadows of views, web views and started
 * intents. Every test begins at Home after AppRun.laterRun, set up by the @Before method, against
 * the stub server started once for the class. The MapsHost shadows are installed for all tests, so
 * the national weather map records its markers in the static MapsHost.markers list. Moves between
 * screens are checked by polling the router's top controller, because a screen change lands after
 * the click returns.
 */
package com.lanvolix.kryten.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.splash.SplashController;

import com.bluelinelabs.conductor.Controller;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.AppSettings;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.HazardSummary;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.service.dto.LocationSummaries;
import com.lanvolix.kryten.ui.addlocation.FindLocationController;
import com.lanvolix.kryten.ui.cpr.CprInstructionsController;
import com.lanvolix.kryten.ui.customise.modules.CustomiseModulesController;
import com.lanvolix.kryten.ui.customise.modules.CustomiseModulesPresenter;
import com.lanvolix.kryten.ui.home.HomeController;
import com.lanvolix.kryten.ui.license.LicenseController;
import com.lanvolix.kryten.ui.module.severe_warning.detail.SevereWarningDetailController;
import com.lanvolix.kryten.ui.module.severe_warning.menu.SevereWarningMenuModule;
import com.lanvolix.kryten.ui.module.widget_learn_more.detail.LearnMoreDetailController;
import com.lanvolix.kryten.ui.nationalweather.NationalWeatherController;
import com.lanvolix.kryten.ui.notifications.NotificationsController;
import com.lanvolix.kryten.ui.notifications.settings.NotificationSettingsController;
import com.lanvolix.kryten.ui.widget.Toggle;

import org.joda.time.DateTimeUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Screens reached from Home's menus, and their results seen back on Home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MapsHost.PlayServices.class, MapsHost.Map.class, MapsHost.Icons.class, MapsHost.Camera.class})
public class HomeMenusTest {

    // Set fresh by home() before each test; each test drives this one activity.
    private MainActivity activity;
    // The app's AppSettings, read to check what the screens saved.
    private AppSettings settings;

    // One stub server serves all tests in the class.
    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    // Runs before each test: laterRun, then Home through AppRun.home, so no test starts at the
    // tour.
    @Before
    public void home() {
        settings = App.requireInstance().getRepository();
        AppRun.laterRun();
        activity = AppRun.home();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured only with native graphics
    public void aFoundLocationIsAddedToHome() {
        // The toolbar's locations button opens the right-hand menu with the saved locations list.
        activity.findViewById(R.id.homeController_main_pagerToolbar_locationsBtn).performClick();
        RecyclerView menu = activity.findViewById(R.id.menuRight_location_list);
        // Waiting for more than three children keeps the checks below from passing on a list that
        // has not filled yet.
        AppRun.waitUntil("the locations menu", 20_000, () -> menu.isShown() && menu.getChildCount() > 3);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView name = menu.getChildAt(i).findViewById(R.id.locationItem_name);
            TextView region = menu.getChildAt(i).findViewById(R.id.locationItem_region);
            // Children with no locationItem_name view are not location rows and are skipped.
            if (name == null) continue;
            AppRun.waitUntil(name.getText() + "'s region", 10_000, region::isShown);
            // Each name must fit on one line and each region view must be at least as tall as its
            // laid-out text; both checks need the native graphics mode to measure real text.
            assertEquals(name.getText() + " on one line", 1, name.getLineCount());
            assertTrue(region.getText() + " not clipped", region.getHeight() >= region.getLayout().getHeight());
        }
        activity.findViewById(R.id.menuRight_location_find).performClick();
        AppRun.waitUntil("find location", 5_000, () -> AppRun.topIs(activity, FindLocationController.class));

        RecyclerView results = AppRun.searchLocation(activity, "Napier");
        // The item at adapter position 1 is expected to hold only the text "Napier, Hawke's Bay",
        // and it is the one clicked.
        assertEquals(Arrays.asList("Napier, Hawke's Bay"),
                AppRun.visibleTexts(results.findViewHolderForAdapterPosition(1).itemView));
        results.findViewHolderForAdapterPosition(1).itemView.performClick();

        AppRun.waitUntil("home again", 5_000, () -> AppRun.topIs(activity, HomeController.class));
        // The save is checked first: blockingFirst gives the current list of saved locations,
        // searched for a nice name containing Napier.
        AppRun.waitUntil("Napier saved", 10_000, () -> {
            for (Location location : settings.observeLocations().blockingFirst()) {
                if (location.getNiceName().toString().contains("Napier")) return true;
            }
            return false;
        });
        // Then Home's pager must gain a page whose title contains Napier; the pager and its
        // adapter are null-checked before the page titles are scanned.
        AppRun.waitUntil("a Napier page on Home", 20_000, () -> {
            ViewPager pager = activity.findViewById(R.id.homeController_main_locationPager);
            if (pager == null || pager.getAdapter() == null) return false;
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                if (String.valueOf(pager.getAdapter().getPageTitle(i)).contains("Napier")) return true;
            }
            return false;
        });
    }

    @Test
    public void aNotificationToggleReadsBackWhatWasSaved() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.findViewById(R.id.homeController_leftMenu_notifications).performClick();
        AppRun.waitUntil("notifications", 5_000, () -> AppRun.topIs(activity, NotificationsController.class));
        activity.findViewById(R.id.notifications_weather).performClick();
        AppRun.waitUntil("weather settings", 5_000, () -> AppRun.topIs(activity, NotificationSettingsController.class));

        ((Toggle) activity.findViewById(R.id.notificationSettings_topLevelToggle)).toggle();
        // The save is awaited in AppSettings, then the switch inside the toggle is checked to be
        // on.
        AppRun.waitUntil("saved", 5_000, settings::isNotificationWeatherEnabled);
        assertTrue(((androidx.appcompat.widget.SwitchCompat) activity.findViewById(R.id.notificationSettings_topLevelToggle)
                .findViewById(R.id.toggle_switch)).isChecked());

        // Going back and reopening the weather screen builds its view again, so the switch's
        // checked state must come from the saved setting rather than from the old view.
        activity.onBackPressed();
        AppRun.waitUntil("notifications again", 5_000, () -> AppRun.topIs(activity, NotificationsController.class));
        activity.findViewById(R.id.notifications_weather).performClick();
        AppRun.waitUntil("weather settings again", 5_000, () -> AppRun.topIs(activity, NotificationSettingsController.class));
        assertTrue(((androidx.appcompat.widget.SwitchCompat) activity.findViewById(R.id.notificationSettings_topLevelToggle)
                .findViewById(R.id.toggle_switch)).isChecked());
    }

    @Test
    public void aNewCardOrderIsSavedAndAppliedOnHome() {
        activity.findViewById(R.id.homeController_leftMenu_customise).performClick();
        AppRun.waitUntil("customise", 5_000, () -> AppRun.topIs(activity, CustomiseModulesController.class));

        // A reversed copy of the saved module order is handed straight to the presenter instead of
        // being dragged into place in the list.
        List<HazardSummary> order = new ArrayList<>(settings.getFeedConfigs());
        Collections.reverse(order);
        // AppRun.top gives the controller on top, cast to reach its presenter.
        CustomiseModulesPresenter presenter = ((CustomiseModulesController) AppRun.top(activity)).getPresenter();
        presenter.setOrderedModules(order);
        // The saved order is checked only after going back, so it must be stored by the time Home
        // is on top again.
        activity.onBackPressed();

        AppRun.waitUntil("home again", 5_000, () -> AppRun.topIs(activity, HomeController.class));
        List<String> ids = new ArrayList<>();
        for (HazardSummary summary : settings.getFeedConfigs()) ids.add(summary.getId());
        List<String> expected = new ArrayList<>();
        for (HazardSummary summary : order) expected.add(summary.getId());
        // Ids are compared rather than the HazardSummary objects, so only the order is tested.
        assertEquals(expected, ids);
    }

    @Test
    public void cprInstructionsOpenFromTheMenuAndLinkToTheGuide() {
        activity.findViewById(R.id.homeController_leftMenu_cpr).performClick();
        AppRun.waitUntil("cpr", 5_000, () -> AppRun.topIs(activity, CprInstructionsController.class));
        // The CPR screen's own view must show Start CPR.
        assertTrue(AppRun.visibleTexts(AppRun.top(activity).getView()).contains("Start CPR"));

        activity.findViewById(R.id.cpr_link).performClick();
        // The started intent wraps the real one in its EXTRA_INTENT extra, as a chooser intent
        // does; the inner intent must be an https VIEW.
        Intent link = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https", link.getData().getScheme());
    }

    @Test
    public void licencesShowTheBundledHtml() {
        // The build licence label on Home opens the licences screen.
        activity.findViewById(R.id.homeController_buildLicenseLabel).performClick();
        AppRun.waitUntil("licences", 5_000, () -> AppRun.topIs(activity, LicenseController.class));
        WebView web = AppRun.find(AppRun.top(activity).getView(), WebView.class);
        // The shadow records the last loadDataWithBaseURL call and returns null until the screen
        // has loaded its HTML, hence the wait.
        AppRun.waitUntil("html", 5_000, () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The loaded HTML must contain the heading Open source licences, and the WebView must be
        // visible.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Open source licences"));
        assertTrue(web.isShown());
    }

    @Test
    public void widgetsMenuOpensTheWidgetGuideAndClosesBackToHome() {
        activity.findViewById(R.id.homeController_leftMenu_widgets).performClick();
        AppRun.waitUntil("widget guide", 5_000, () -> AppRun.topIs(activity, LearnMoreDetailController.class));
        // The guide's close button must go back to Home rather than leave another screen on top.
        activity.findViewById(R.id.widgetLearnMoreDetail_closeButton).performClick();
        AppRun.waitUntil("home again", 5_000, () -> AppRun.topIs(activity, HomeController.class));
    }

    @Test
    public void homeGoesBackToSplashWhenReturnedToOnAnotherDay() {
        // Home's controller is kept to tell it apart from a new Home built after Splash.
        Controller home = AppRun.top(activity);
        // CPR is pushed on top so that going back returns to the Home of yesterday.
        activity.findViewById(R.id.homeController_leftMenu_cpr).performClick();
        AppRun.waitUntil("cpr", 5_000, () -> AppRun.topIs(activity, CprInstructionsController.class));
        // Joda time is moved forward by 24 × 60 × 60 × 1000 = 86,400,000 ms, one day, so Home is
        // returned to on another day by the Joda clock.
        DateTimeUtils.setCurrentMillisOffset(24 * 60 * 60 * 1000L);
        try {
            // The wait passes only with a back stack of one whose top is Splash, or is any
            // controller other than the old Home instance.
            activity.onBackPressed();
            // Splash is the new root; it may already have moved on to a new Home
            AppRun.waitUntil("splash", 10_000, () -> AppRun.router(activity).getBackstackSize() == 1
                    && (AppRun.top(activity) instanceof SplashController || AppRun.top(activity) != home));
        } finally {
            // The offset is cleared in finally, so later tests see the system clock even if the
            // wait failed.
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    @Test
    public void nationalWeatherPutsTheServersSummariesOnTheMap() {
        // MapsHost.markers is static and shared across tests, so it is emptied before this screen
        // adds its markers.
        MapsHost.markers.clear();
        activity.findViewById(R.id.homeController_leftMenu_nationalWeather).performClick();
        AppRun.waitUntil("national weather", 5_000, () -> AppRun.topIs(activity, NationalWeatherController.class));

        // The expected positions are those of the displayable summaries, fetched through the app's
        // broker from the stub server.
        Set<LatLng> expected = new HashSet<>();
        for (LocationSummaries.LocationSummary summary
                : App.requireInstance().getBroker().fetchAllLocations().blockingGet().locationSummaries()) {
            if (summary.isDisplayable()) expected.add(summary.position().getLatLng());
        }
        Set<LatLng> shown = new HashSet<>();
        // Positions are gathered into a set from a copy of the markers list, so markers added
        // during the loop cannot disturb the iteration; the wait ends once as many positions are
        // shown as expected.
        AppRun.waitUntil("markers", 20_000, () -> {
            for (MarkerOptions marker : new ArrayList<>(MapsHost.markers)) shown.add(marker.getPosition());
            return shown.size() >= expected.size();
        });
        // A non-empty expected set keeps the equality check from passing with no markers at all.
        assertFalse(expected.isEmpty());
        assertEquals(expected, shown);

        // The toolbar's right button opens help, checked by the help string from resources
        // appearing anywhere in the window.
        activity.findViewById(R.id.secondLevel_toolbar_rightButton).performClick();
        AppRun.waitUntil("help", 5_000, () -> AppRun.visibleTexts(activity.getWindow().getDecorView())
                .contains(activity.getString(R.string.national_weather_help_text)));
    }

    @Test
    public void fireNotificationSettingsSaveTheFireFlag() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.findViewById(R.id.homeController_leftMenu_notifications).performClick();
        AppRun.waitUntil("notifications", 5_000, () -> AppRun.topIs(activity, NotificationsController.class));
        // The fire row opens the same NotificationSettingsController as the weather row.
        activity.findViewById(R.id.notifications_fire).performClick();
        AppRun.waitUntil("fire settings", 5_000, () -> AppRun.topIs(activity, NotificationSettingsController.class));

        ((Toggle) activity.findViewById(R.id.notificationSettings_topLevelToggle)).toggle();
        AppRun.waitUntil("saved", 5_000, settings::isNotificationFireEnabled);
        // Turning fire on must set only the fire flag; the weather flag stays off.
        assertFalse(settings.isNotificationWeatherEnabled());
    }

    @Test
    public void severeWeatherMenuListsTheNationalWarnings() {
        activity.findViewById(R.id.homeController_leftMenu_severeWeather).performClick();
        AppRun.waitUntil("warnings", 5_000, () -> AppRun.topIs(activity, SevereWarningMenuModule.class));
        // Both the heading and a Heavy Rain Warning entry must be on the screen before an item is
        // clicked.
        AppRun.waitUntil("national warnings", 10_000, () -> AppRun.visibleTexts(AppRun.top(activity).getView())
                .containsAll(Arrays.asList("Warnings for New Zealand", "Heavy Rain Warning")));

        // The view found holds the warning's text; the loop climbs its parents to the first
        // clickable one, the row that takes the click.
        View item = AppRun.findText(AppRun.top(activity).getView(), "Heavy Rain Warning");
        while (!item.isClickable()) item = (View) item.getParent();
        item.performClick();
        AppRun.waitUntil("warning detail", 5_000, () -> AppRun.topIs(activity, SevereWarningDetailController.class));
    }
}
