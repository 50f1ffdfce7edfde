/*
 * Drives the widgets through Robolectric's widget manager against a StubServer whose address is
 * set in the kryten.apiUrl property. addWidget binds a widget, stores its settings, and sends the
 * update broadcast for it. runService then runs WidgetUpdateService's work for one location
 * synchronously, and the main looper is idled so the widget views are redrawn before they are
 * read. The tests cover the first fill of data, each widget size, the refresh button, a tap that
 * opens the app, a failed load, a plain update, and the warning band.
 */
package com.lanvolix.kryten.appwidget.services;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.appwidget.configuration.WidgetType;
import com.lanvolix.kryten.model.GeoPoint;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.ui.AppRun;
import com.lanvolix.kryten.ui.MainActivity;
import com.lanvolix.kryten.ui.home.HomeController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import stub.server.StubServer;
import widget2.MetWidgetProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Widgets for a saved location under Robolectric as the widget host, with the stand-in server:
 * the refresh service fills them, the refresh button starts another load, a tap opens the app on
 * the widget's location.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRefreshTest {
    private StubServer server;
    private App app;
    /**
     * The shadow of the manager is the widget host that binds ids and builds the views the tests
     * read.
     */
    private ShadowAppWidgetManager widgets;
    /**
     * Wellington is one of the app's saved locations; the tests use it for the normal data fill.
     */
    private final Location wellington = new Location(GeoPoint.create(-41.286, 174.776), "Wellington");

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        System.setProperty("kryten.apiUrl", server.start());
        app = (App) RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void tearDown() {
        System.clearProperty("kryten.apiUrl");
        server.stop();
    }

    /** The host binds a new widget id to the provider and the widget is set to the location. */
    private int addWidget(int widgetId, WidgetType type, Location location) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, type.getProviderClass());
        info.initialLayout = type.getLayoutResId();
        // No configure component is set here, because this helper writes the settings itself
        // instead of going through the configuration screen.
        widgets.addBoundWidget(widgetId, info);
        // what the configuration screen stores on "Add", and its update broadcast
        MetWidgetProvider.setWidgetPrefs(app, widgetId, false, location, 0.5f);
        // The update broadcast carries only this widget id.
        app.sendBroadcast(MetWidgetProvider.createUpdateIntentForIds(app, new int[] {widgetId}));
        // The broadcast is handled on the main looper, so the widget is drawn only after the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return widgetId;
    }

    /**
     * Finds a child view in the view the host currently holds for the widget, so the value read
     * reflects the last redraw.
     */
    private View view(int widgetId, int id) {
        return widgets.getViewFor(widgetId).findViewById(id);
    }

    private String text(int widgetId, int id) {
        return ((TextView) view(widgetId, id)).getText().toString();
    }

    /**
     * Builds the work intent the way the service reads it: a Parcelable array holding one location
     * under SAVED_LOCATIONS_KEY, inside a Bundle under EXTRA_BUNDLE_KEY. onHandleWork is then
     * called directly on a created service, so the load runs synchronously in the test.
     */
    private void runService(Location location) {
        Bundle extras = new Bundle();
        extras.putParcelableArray(WidgetUpdateService.SAVED_LOCATIONS_KEY, new Location[] {location.clone()});
        Intent work = new Intent(app, WidgetUpdateService.class).putExtra(WidgetUpdateService.EXTRA_BUNDLE_KEY, extras);
        Robolectric.buildService(WidgetUpdateService.class).create().get().onHandleWork(work);
        // The looper is idled so the widget updates posted by the service are applied before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serviceFillsWidgetWithLocationData() {
        int id = addWidget(42, WidgetType.WIDGET_4_2, wellington);
        // added and waiting for its first data
        assertEquals("Wellington", text(id, R.id.appWidget_location));
        // Before the service has run, the widget shows its location with the progress indicator
        // visible.
        assertEquals(View.VISIBLE, view(id, R.id.appWidget_progress).getVisibility());

        runService(wellington);

        assertEquals(View.GONE, view(id, R.id.appWidget_progress).getVisibility());
        // The 4×2 widget shows one decimal place, for example "12.0°".
        assertEquals("12.0°", text(id, R.id.appWidget_temperature));
        assertTrue(text(id, R.id.appWidget_update).startsWith("Updated "));
        // The label for the first following day must not be empty, which shows the daily forecast
        // was also filled.
        assertTrue(text(id, R.id.appWidget_followingDay_1_label).length() > 0);
    }

    @Test
    public void everySizeShowsTheLocation() {
        int small = addWidget(11, WidgetType.WIDGET_1_1, wellington);
        int wide = addWidget(21, WidgetType.WIDGET_2_1, wellington);
        int four = addWidget(41, WidgetType.WIDGET_4_1, wellington);
        runService(wellington);

        // the small sizes show whole degrees
        assertEquals("12°", text(small, R.id.appWidget_temperature));
        assertEquals("12°", text(wide, R.id.appWidget_temperature));
        // The 4×1 size keeps the one-decimal format, for example "12.0°".
        assertEquals("12.0°", text(four, R.id.appWidget_temperature));
        for (int id : new int[] {small, wide, four}) {
            assertEquals("Wellington", text(id, R.id.appWidget_location));
        }
    }

    @Test
    public void refreshButtonStartsLoadAgain() {
        int id = addWidget(42, WidgetType.WIDGET_4_2, wellington);
        runService(wellington);
        assertEquals(View.GONE, view(id, R.id.appWidget_progress).getVisibility());

        // Clicking the update text starts a new load. The service is not run again, so the
        // progress indicator stays visible.
        view(id, R.id.appWidget_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, view(id, R.id.appWidget_progress).getVisibility());
    }

    @Test
    public void tapOpensAppOnWidgetLocation() {
        // a location picked on the configuration screen, not among the app's saved ones
        Location napier = new Location(GeoPoint.create(-39.49, 176.91), "Napier");
        int id = addWidget(42, WidgetType.WIDGET_4_2, napier);
        // Clicking the widget's root view sends its tap intent, which opens MainActivity with the
        // widget id.
        widgets.getViewFor(id).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra("widgetId", -1));

        // a later run (no tour, What's New seen, the default locations saved): the app opens on
        // the widget's location
        AppRun.laterRun();
        // The default locations are saved first, so Napier is not among them and has to be added
        // when the app opens from the widget.
        app.getRepository().ensureDefaultLocations(null);
        // The location feature is declared present on the package manager before MainActivity
        // starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // Reaching home can be slow under Robolectric, hence the 60 s limit.
        AppRun.waitUntil("home", 60_000, () -> AppRun.topIs(activity, HomeController.class));
        ViewPager pages = activity.findViewById(R.id.homeController_main_locationPager);
        // blockingFirst reads the current location list. Because indexOf returns -1 when a
        // location is missing, a current page above 0 that equals Napier's index proves Napier was
        // added and is the page shown.
        AppRun.waitUntil("the widget location's page", 20_000, () -> pages.getCurrentItem() > 0
                && pages.getCurrentItem() == app.getRepository().observeLocations().blockingFirst().indexOf(napier));
    }

    @Test
    public void failedLoadShowsErrorOnWidget() {
        int id = addWidget(42, WidgetType.WIDGET_4_2, wellington);
        // The server is stopped after the widget is added but before any data has loaded, so the
        // service's request fails.
        server.stop();

        runService(wellington);

        assertEquals(View.GONE, view(id, R.id.appWidget_progress).getVisibility());
        // A failed load hides the progress indicator and shows the connection error text in the
        // description.
        assertEquals(app.getString(R.string.err_appwidget_connection), text(id, R.id.appWidget_description));
    }

    @Test
    public void plainUpdateKeepsFreshData() {
        int id = addWidget(42, WidgetType.WIDGET_4_2, wellington);
        runService(wellington);

        // the 15-minute alarm's broadcast: the data is current, so nothing is loaded again
        app.sendBroadcast(MetWidgetProvider.createUpdateIntentForAll(app));
        // After the broadcast the progress indicator stays hidden and the temperature stays
        // unchanged, which shows that no new load was started.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, view(id, R.id.appWidget_progress).getVisibility());
        assertEquals("12.0°", text(id, R.id.appWidget_temperature));
    }

    @Test
    public void warningInForceShowsWarningBand() {
        Location napier = new Location(GeoPoint.create(-39.49, 176.91), "Napier");
        int id = addWidget(42, WidgetType.WIDGET_4_2, napier);
        // The warning band is hidden until data has been loaded.
        assertEquals(View.GONE, view(id, R.id.appWidget_weatherWarning).getVisibility());

        runService(napier);

        // The band is shown only after the service has loaded Napier's data, which has a warning
        // in force.
        assertEquals(View.VISIBLE, view(id, R.id.appWidget_weatherWarning).getVisibility());
    }
}
