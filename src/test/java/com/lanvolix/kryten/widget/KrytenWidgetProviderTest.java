/*
 * Drives the home-screen widgets end to end under Robolectric. Each test registers a widget in the
 * shadow AppWidgetManager and gives it a town, either through WidgetConfigureActivity or by
 * writing its preferences directly. The provider's onUpdate then starts WidgetUpdateService, which
 * the test runs by hand, since Robolectric only records started services. The update fills the
 * widget's views after startCommand returns, so every test polls with LegacyServer.waitFor until
 * the location text is non-empty before asserting on it.
 */
package com.lanvolix.kryten.widget;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.activity.LegacyServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class KrytenWidgetProviderTest {
    @Rule
    public LegacyServer server = new LegacyServer();

    @Test
    public void theTwoByFourWidgetShowsItsTownsWeather() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager shadowManager = shadowOf(manager);
        // createWidget binds a widget of this provider and layout and returns its id, which every
        // later call and view lookup uses.
        int id = shadowManager.createWidget(KrytenWidgetProviderTwoFour.class, R.layout.widget_layout_large);
        new KrytenWidgetProviderTwoFour().onUpdate(app, manager, new int[] {id});
        // An unconfigured widget must not trigger an update: onUpdate starts no service here, so
        // the queue of started services is still empty.
        assertNull("not configured yet", shadowOf(app).getNextStartedService());

        WidgetConfigureActivity configure = Robolectric.buildActivity(WidgetConfigureActivity.class,
                new Intent(app, WidgetConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        configure.findViewById(R.id.widget_configure_location).performClick();
        // The picker's intent is taken from the activities started for a result, so receiveResult
        // below can match the answer to that request.
        Intent towns = shadowOf(configure).getNextStartedActivityForResult().intent;
        // Answers the picker as if Wellington were chosen: result code 1100 with the town in the
        // "Location" extra.
        shadowOf(configure).receiveResult(towns, 1100, new Intent().putExtra("Location", "Wellington"));
        configure.findViewById(R.id.widget_configure_add).performClick();
        // Adding the widget must finish configuration with RESULT_OK and, as the next lines check,
        // start the update service.
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());

        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(WidgetUpdateService.class.getName(), update.getComponent().getClassName());
        // Create and then startCommand with flags 0 and start id 1 run the service as a first
        // start would.
        Robolectric.buildService(WidgetUpdateService.class, update).create().startCommand(0, 1);

        // Waits until the large layout's location text shows something before any view is read.
        LegacyServer.waitFor(() -> {
            TextView location = shadowManager.getViewFor(id).findViewById(R.id.widget_big_widget_loc_text_view);
            return location.getText().length() > 0;
        });
        View widget = shadowManager.getViewFor(id);
        assertEquals("Wellington", ((TextView) widget.findViewById(R.id.widget_big_widget_loc_text_view)).getText().toString());
        String temperature = ((TextView) widget.findViewById(R.id.widget_big_widget_temperature_text_view)).getText().toString();
        // Only the start of the text is checked, so anything after "12" is allowed; the text
        // itself is the failure message.
        assertTrue(temperature, temperature.startsWith("12"));
    }

    @Test
    public void theOneByFourWidgetShowsItsTownsWeather() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager shadowManager = shadowOf(manager);
        int id = shadowManager.createWidget(KrytenWidgetProviderOneFour.class, R.layout.widget_layout_small);
        // Writes the preferences directly, skipping the configure activity: widget id, false, the
        // town and the one-by-four type, in that order.
        new WidgetPreferencesAccessor(app).addWidgetPreferences(id, false, "Dunedin", WidgetPreferencesAccessor.ONE_FOUR_WIDGET_TYPE);

        // With preferences present, onUpdate starts the update service, whose intent is read
        // straight from the started-services queue.
        new KrytenWidgetProviderOneFour().onUpdate(app, manager, new int[] {id});
        Robolectric.buildService(WidgetUpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        LegacyServer.waitFor(() -> {
            TextView location = shadowManager.getViewFor(id).findViewById(R.id.widget_small_location_text_view);
            return location.getText().length() > 0;
        });
        View widget = shadowManager.getViewFor(id);
        assertEquals("Dunedin", ((TextView) widget.findViewById(R.id.widget_small_location_text_view)).getText().toString());
        // Checks only that a maximum temperature was written, not its value.
        assertTrue(((TextView) widget.findViewById(R.id.widget_small_widget_max_temp_text_view)).getText().length() > 0);
    }

    @Test
    public void aWidgetConfiguredRightAfterAnUpdateWithNoWidgetsIsFilled() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager shadowManager = shadowOf(manager);
        int id = shadowManager.createWidget(KrytenWidgetProviderOneFour.class, R.layout.widget_layout_small);
        // the service runs while the widget is still being configured: no widget is initialised yet
        ServiceController<WidgetUpdateService> service = Robolectric.buildService(WidgetUpdateService.class).create().startCommand(0, 1);

        // The preferences are written only after the service's first, empty run.
        new WidgetPreferencesAccessor(app).addWidgetPreferences(id, false, "Dunedin", WidgetPreferencesAccessor.ONE_FOUR_WIDGET_TYPE);
        new KrytenWidgetProviderOneFour().onUpdate(app, manager, new int[] {id});
        // The same service instance gets onUpdate's intent as start id 2, so the earlier run must
        // not keep this later one from filling the widget.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);

        LegacyServer.waitFor(() -> {
            TextView location = shadowManager.getViewFor(id).findViewById(R.id.widget_small_location_text_view);
            return location.getText().length() > 0;
        });
        assertEquals("Dunedin", ((TextView) shadowManager.getViewFor(id).findViewById(R.id.widget_small_location_text_view)).getText().toString());
    }
}
