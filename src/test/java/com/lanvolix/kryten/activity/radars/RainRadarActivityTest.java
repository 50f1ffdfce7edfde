/*
 * Runs the rain radar screen for Wellington under Robolectric, with every image and title coming
 * from the server that the LegacyServer rule provides. The test waits for the first frame and then
 * pauses playback. It steps one frame right and one frame back, then switches to the 3-day
 * forecast. After each click it waits for the progress spinner to hide before reading the title,
 * because the title changes only once the new frame has been loaded.
 */
package com.lanvolix.kryten.activity.radars;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class RainRadarActivityTest {
    /**
     * JUnit applies this rule around each test method, and every view checked below is filled from
     * its responses.
     */
    @Rule
    public LegacyServer server = new LegacyServer();

    @Test
    public void playsStepsAndSwitchesTheTownsRadarImagesFromTheServer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RainRadarActivity.class).putExtra("Location", "Wellington");
        RainRadarActivity activity = Robolectric.buildActivity(RainRadarActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.rain_radar_image_title_text);
        ImageView image = activity.findViewById(R.id.rain_radar_main_image_view);
        View spinner = activity.findViewById(R.id.rain_radar_image_progress);
        // The width check needs a drawable wider than one pixel, so having just any drawable set
        // is not enough to end the wait.
        LegacyServer.waitFor(() -> title.getText().length() > 0 && image.getDrawable() != null
                && image.getDrawable().getIntrinsicWidth() > 1 && !spinner.isShown());
        // The title must be a time with am or pm, then a word, a day number and a word, then " - "
        // and some text; the title is also the failure message.
        assertTrue(title.getText().toString(), title.getText().toString().matches("\\d+:\\d\\d[ap]m \\w+ \\d+ \\w+ - .+"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rain_radar_pause_btn).getVisibility());

        // pause, then step forward and back by hand
        activity.findViewById(R.id.rain_radar_pause_btn).performClick();
        // Pausing hides the pause button and shows the play button in its place.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rain_radar_play_btn).getVisibility());
        String first = title.getText().toString();
        activity.findViewById(R.id.rain_radar_right_btn).performClick();
        LegacyServer.waitFor(() -> !spinner.isShown());
        // Stepping right must change the title, and stepping left must bring back exactly the
        // first title, so the frames keep a fixed order.
        assertNotEquals(first, title.getText().toString());
        activity.findViewById(R.id.rain_radar_left_btn).performClick();
        LegacyServer.waitFor(() -> !spinner.isShown());
        assertEquals(first, title.getText().toString());

        // the 3-day forecast replaces the town's frames
        activity.findViewById(R.id.radar_forecast_btn).performClick();
        LegacyServer.waitFor(() -> title.getText().length() > 0 && !spinner.isShown());
        assertEquals("3 Day Forecast", ((TextView) activity.findViewById(R.id.rain_radar_page_title_text)).getText().toString());
        // Forecast frame titles use the same time-and-date form as town frames, but with no " - "
        // suffix.
        assertTrue(title.getText().toString(), title.getText().toString().matches("\\d+:\\d\\d[ap]m \\w+ \\d+ \\w+"));
    }
}
