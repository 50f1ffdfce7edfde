package com.lanvolix.kryten.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.AppSettings;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.HazardSummary;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.ui.addlocation.FindLocationController;
import com.lanvolix.kryten.ui.customise.modules.CustomiseModulesController;
import com.lanvolix.kryten.ui.customise.modules.CustomiseModulesPresenter;
import com.lanvolix.kryten.ui.home.HomeController;
import com.lanvolix.kryten.ui.notifications.NotificationsController;
import com.lanvolix.kryten.ui.notifications.settings.NotificationSettingsController;
import com.lanvolix.kryten.ui.widget.Toggle;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Screens reached from Home's menus, and their results seen back on Home. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenusTest {

    private MainActivity activity;
    private AppSettings settings;

    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    @Before
    public void home() {
        settings = App.requireInstance().getRepository();
        settings.setFirstTime(true);
        settings.checkWhatsNew(); // What's New was seen on an earlier run
        activity = AppRun.launch().get();
        AppRun.waitUntil("home", 60_000, () -> AppRun.topIs(activity, HomeController.class));
    }

    @Test
    public void aFoundLocationIsAddedToHome() {
        activity.findViewById(R.id.menuRight_location_find).performClick();
        AppRun.waitUntil("find location", 5_000, () -> AppRun.topIs(activity, FindLocationController.class));

        ((EditText) activity.findViewById(R.id.findLocation_searchBox)).setText("Napier");
        RecyclerView results = activity.findViewById(R.id.findLocation_recyclerList);
        AppRun.waitUntil("search results", 20_000, () -> results.getAdapter().getItemCount() > 1);
        results.findViewHolderForAdapterPosition(1).itemView.performClick();

        AppRun.waitUntil("home again", 5_000, () -> AppRun.topIs(activity, HomeController.class));
        AppRun.waitUntil("Napier saved", 10_000, () -> {
            for (Location location : settings.observeLocations().blockingFirst()) {
                if (location.getNiceName().toString().contains("Napier")) return true;
            }
            return false;
        });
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
        AppRun.waitUntil("saved", 5_000, settings::isNotificationWeatherEnabled);
        assertTrue(((androidx.appcompat.widget.SwitchCompat) activity.findViewById(R.id.notificationSettings_topLevelToggle)
                .findViewById(R.id.toggle_switch)).isChecked());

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

        List<HazardSummary> order = new ArrayList<>(settings.getFeedConfigs());
        Collections.reverse(order);
        CustomiseModulesPresenter presenter = ((CustomiseModulesController) AppRun.top(activity)).getPresenter();
        presenter.setOrderedModules(order);
        activity.onBackPressed();

        AppRun.waitUntil("home again", 5_000, () -> AppRun.topIs(activity, HomeController.class));
        List<String> ids = new ArrayList<>();
        for (HazardSummary summary : settings.getFeedConfigs()) ids.add(summary.getId());
        List<String> expected = new ArrayList<>();
        for (HazardSummary summary : order) expected.add(summary.getId());
        assertEquals(expected, ids);
    }
}
