/*
 * For every WidgetType, the test binds a widget on Robolectric's widget manager, opens the
 * configuration activity for that widget id, and picks Napier through the Find a location search.
 * It then taps Add. Each pass checks the preview text and that Add is disabled before a pick.
 * After Add, it checks the OK result, the stored location, and the widget's drawn location text.
 * StubServer supplies the app's data, and its address is passed in through the kryten.apiUrl
 * system property.
 */
package com.lanvolix.kryten.appwidget.configuration;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.GeoPoint;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.ui.AppRun;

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
 * Adding a widget of each size under Robolectric as the widget host: its configuration screen shows a
 * preview, a picked location and "Add" store the widget's settings and draw the widget for it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetConfigureTest {
    private static final int WIDGET_ID = 43;
    private StubServer server;
    private App app;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        // start() returns the address that goes into kryten.apiUrl, and the property is set before
        // the application is fetched and used. tearDown clears it so it does not carry over into
        // other tests.
        System.setProperty("kryten.apiUrl", server.start());
        app = (App) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty("kryten.apiUrl");
        // The property is cleared before the server stops.
        server.stop();
    }

    @Test
    public void addEachSizeForPickedLocation() throws InterruptedException {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        Location napier = new Location(GeoPoint.create(-39.493, 176.912), "Napier");
        // each size takes its own preview width and widget view
        for (WidgetType type : WidgetType.values()) {
            // Each type's own id is used as the widget id, so the sizes never share stored
            // settings.
            int widgetId = type.getId();
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(app, type.getProviderClass());
            info.initialLayout = type.getLayoutResId();
            info.configure = new ComponentName(app, AppWidgetConfigureActivity.class);
            // The configure component is set so the widget is registered with this configuration
            // activity.
            widgets.addBoundWidget(widgetId, info);

            Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            AppWidgetConfigureActivity activity = Robolectric.buildActivity(AppWidgetConfigureActivity.class, configure)
                    .setup().get();
            // Idling the main looper runs the posted work that draws the preview before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup container = activity.findViewById(R.id.main_controller_container);
            // the preview draws the sample data
            assertEquals(type.name(), app.getString(R.string.appWidget_dummyLocationName),
                    ((TextView) container.findViewById(R.id.appWidget_location)).getText().toString());
            // Add stays disabled until a location has been picked.
            assertTrue(!container.findViewById(R.id.appWidget_configuration_addWidget).isEnabled());

            // the location picked on the Find a location screen
            Thread.sleep(350); // clicks are debounced 300 ms
            // This opens Find a location inside the same activity, and the wait ends once its
            // search box exists.
            container.findViewById(R.id.appWidget_configuration_pickLocation).performClick();
            AppRun.waitUntil("find location", 5_000, () -> activity.findViewById(R.id.findLocation_searchBox) != null);
            RecyclerView results = AppRun.searchLocation(activity, "Napier");
            // This taps the result at adapter position 1, and the location stored for the widget
            // must then equal napier.
            results.findViewHolderForAdapterPosition(1).itemView.performClick();
            // The search box disappearing means the screen has returned to the configuration view.
            AppRun.waitUntil("configuration again", 5_000, () -> activity.findViewById(R.id.findLocation_searchBox) == null);
            // Once a location is picked, Add is enabled.
            assertTrue(type.name(), container.findViewById(R.id.appWidget_configuration_addWidget).isEnabled());
            container.findViewById(R.id.appWidget_configuration_addWidget).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // Add must finish the activity with RESULT_OK, which is the result the widget host
            // reads.
            assertEquals(type.name(), Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
            // The stored location must be equal to napier, name and coordinates included.
            assertEquals(napier, MetWidgetProvider.getWidgetLocation(app, widgetId));
            // the widget is drawn for the location, loading its data
            assertEquals(type.name(), "Napier", ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.appWidget_location))
                    .getText().toString());
        }
    }
}
