/*
 * Opens the ten-day forecast screen for Wellington against the LegacyServer rule's responses. It
 * checks the page title and today's row in the day list, then taps the hourly button and checks
 * the first hourly row. Each row is built by calling the adapter directly with no view to reuse,
 * so no layout pass has to run first. The waits poll for text or pager pages, because the data
 * arrives after setup returns.
 */
package com.lanvolix.kryten.activity.town;

import android.content.Intent;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import android.widget.ListView;
import android.widget.ViewFlipper;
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
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class TenDayForecastActivityTest {
    @Rule
    public LegacyServer server = new LegacyServer();

    @Test
    public void showsTheTownsTenDayAndHourlyForecastsFromTheServer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TenDayForecastActivity.class)
                .putExtra("Location", "Wellington");
        TenDayForecastActivity activity = Robolectric.buildActivity(TenDayForecastActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.locationForecastTenDay);
        LegacyServer.waitFor(() -> title.getText().length() > 0);
        // The page title is the Location extra followed by " Forecast".
        assertEquals("Wellington Forecast", title.getText().toString());
        // Child 0 of the flipper is the day list and child 1 is the hourly view.
        ListView days = (ListView) ((ViewFlipper) activity.findViewById(R.id.ten_day_flipper)).getChildAt(0);
        View today = days.getAdapter().getView(0, null, days);
        // The ten-day list shows whole degrees with the unit, for example "12°C".
        assertEquals("12°C", ((TextView) today.findViewById(R.id.tenDayMaxTemp)).getText().toString());
        assertEquals("Rain and strong southerlies.", ((TextView) today.findViewById(R.id.ten_day_forecast_item_text)).getText().toString());
        // the app writes "Issued at" beside it: the server's text is the time only
        assertTrue(((TextView) today.findViewById(R.id.sml_date_issued_full)).getText().toString().matches("4:05pm \\d+ [A-Z][a-z]+"));

        // the hourly button flips to the sub-region's hourly forecast
        activity.findViewById(R.id.tenDayForecastHourlyBtn).performClick();
        ViewFlipper flipper = activity.findViewById(R.id.ten_day_flipper);
        // The flip to child 1 happens as soon as the button is clicked, before any hourly data has
        // loaded.
        assertEquals(1, flipper.getDisplayedChild());
        // The pager has no children until the hourly data has arrived and a page has been created.
        LegacyServer.waitFor(() -> ((ViewPager) activity.findViewById(R.id.hourlyPager)).getChildCount() > 0);
        ListView hours = ((ViewPager) activity.findViewById(R.id.hourlyPager)).getChildAt(0).findViewById(R.id.hourly_list_view);
        View first = hours.getAdapter().getView(0, null, hours);
        // The hour must be two digits followed by ":00", and the temperature may be negative or
        // decimal, so both "-1.5°" and "12°" match.
        assertTrue(((TextView) first.findViewById(R.id.hourly_time)).getText().toString().matches("\\d\\d:00"));
        assertTrue(((TextView) first.findViewById(R.id.hourly_temperature)).getText().toString().matches("-?[\\d.]+°"));
    }
}
