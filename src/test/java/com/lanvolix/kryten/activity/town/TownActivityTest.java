/*
 * Checks the town screen in two ways: it shows the server's temperature and forecast for
 * Wellington, and it acts on results returned from the drawer and the town list. The results are
 * fed in with Robolectric's receiveResult, matched against the intents the activity started. The
 * second test follows a chain: the menu starts the drawer, one drawer result starts the warning
 * list, and another starts the town list for a result. That list's answer then makes the screen
 * reload for Dunedin.
 */
package com.lanvolix.kryten.activity.town;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lanvolix.kryten.activity.drawer.DrawerActivity;
import com.lanvolix.kryten.activity.location.LocationListActivity;
import com.lanvolix.kryten.activity.warning.WarningListActivity;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.activity.LegacyServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class TownActivityTest {
    @Rule
    public LegacyServer server = new LegacyServer();

    /**
     * Starts TownActivity with the given Location extra and takes it through the full lifecycle to
     * resumed, the way the app would open it.
     */
    private TownActivity start(String location) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TownActivity.class).putExtra("Location", location);
        return Robolectric.buildActivity(TownActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTownsTemperatureAndForecastFromTheServer() {
        TownActivity activity = start("Wellington");
        TextView temperature = activity.findViewById(R.id.town_temperature_text);
        LegacyServer.waitFor(() -> temperature.getText().length() > 0);
        // Unlike the ten-day list, this screen shows one decimal place, for example "12.0°C".
        assertEquals("12.0°C", temperature.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.town_forecast_text)).getText().toString().contains("Rain and strong southerlies."));
    }

    @Test
    public void carriesOutTheDrawersChoices() {
        TownActivity activity = start("Wellington");
        activity.findViewById(R.id.town_menu_btn).performClick();
        // The menu button must start the drawer with startActivityForResult, or there would be no
        // pending request for the results below to answer.
        Intent drawer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DrawerActivity.class.getName(), drawer.getComponent().getClassName());

        // Result code 1700 with no data makes the screen open the warning list for its current
        // location.
        shadowOf(activity).receiveResult(drawer, 1700, null);
        Intent warnings = shadowOf(activity).getNextStartedActivity();
        assertEquals(WarningListActivity.class.getName(), warnings.getComponent().getClassName());
        assertEquals("Wellington", warnings.getStringExtra("Location"));

        // a region row: the town list is started for a result, and the chosen town comes back
        shadowOf(activity).receiveResult(drawer, 1200, new Intent(activity, LocationListActivity.class).putExtra("Region", "South Island"));
        Intent towns = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A "SetLocation" answer carrying Dunedin must switch the screen, and the wait ends only
        // when both the location text and a newly loaded temperature are present.
        shadowOf(activity).receiveResult(towns, 1100, new Intent("SetLocation").putExtra("Location", "Dunedin"));
        TextView location = activity.findViewById(R.id.town_location_text);
        // contentEquals compares the CharSequence from getText without first turning it into a
        // String.
        LegacyServer.waitFor(() -> ((TextView) activity.findViewById(R.id.town_temperature_text)).getText().length() > 0
                && "Dunedin".contentEquals(location.getText()));
    }
}
