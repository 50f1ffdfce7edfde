/*
 * Opens the radar detail screen from Wellington's card on Home and drives its controls. Play and
 * pause are checked by advancing the main looper's clock and collecting the time labels shown.
 * Scrubbing is checked by scrolling the scrubber by whole item widths. The local and national
 * buttons are checked against frame counts of 8 and 12, and the toolbar's right button against the
 * legend.
 */
package com.lanvolix.kryten.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jsibbold.zoomage.ZoomageView;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.ui.AppRun;
import com.lanvolix.kryten.ui.MainActivity;
import com.lanvolix.kryten.ui.module.radar.detail.RadarDetailController;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The radar screen opened from Home's radar card, and its controls. */
@RunWith(RobolectricTestRunner.class)
public class RadarScreenTest {

    /**
     * One server serves every test in the class.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    @Test
    public void radarControlsPlayScrubSwitchAndShowTheLegend() {
        AppRun.laterRun();
        MainActivity activity = AppRun.home();
        AppRun.card(AppRun.page(activity, "Wellington"), R.id.itemType_module_radar).performClick();
        AppRun.waitUntil("the radar screen", 15_000, () -> AppRun.topIs(activity, RadarDetailController.class));
        View screen = AppRun.top(activity).getView();
        View local = screen.findViewById(R.id.radarDetail_localButton);
        View national = screen.findViewById(R.id.radarDetail_nationalButton);
        ImageView play = screen.findViewById(R.id.radarDetail_mediaPlayPause);
        RecyclerView scrubber = screen.findViewById(R.id.radarDetail_scrubber);
        TextView time = screen.findViewById(R.id.radarDetail_time);
        ZoomageView image = screen.findViewById(R.id.radarDetail_largeImage);
        // Local is the selection the screen starts with; its 8 frames and a filled time label must
        // be present before any control is used.
        AppRun.waitUntil("the local frames", 15_000, () -> local.isSelected() && scrubber.getAdapter() != null
                && scrubber.getAdapter().getItemCount() == 8 && time.getText().length() > 0);
        // The image is loaded separately from the frame list, so it gets its own wait.
        AppRun.waitUntil("the latest frame's image", 10_000, () -> image.getDrawable() != null);

        // play: the frames follow one another from the first, each with its time
        play.performClick();
        assertTrue("playing", play.isSelected());
        List<String> shown = new ArrayList<>();
        // At most 200 steps of 100 ms, which is 20 s of looper time, stopping at 4 distinct
        // labels; repeats are dropped, so shown keeps the order in which labels first appeared.
        for (int i = 0; i < 200 && shown.size() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String label = time.getText().toString();
            if (!shown.contains(label)) shown.add(label);
        }
        assertTrue("frames shown while playing: " + shown, shown.size() >= 4);
        AppRun.pause();
        play.performClick();
        assertTrue("paused", !play.isSelected());
        String paused = time.getText().toString();
        // Advances the looper clock by 5 s; the label must stay as it was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("no frames while paused", paused, time.getText().toString());

        // scrubbing back to the second frame shows its time
        AppRun.pause();
        // Scrolls far past the start so the scrubber rests on the first frame whatever its
        // position, then one item width plus a pixel lands on the second; with 60 px items that is
        // 61 px.
        scrubber.scrollBy(-10_000, 0);
        scrubber.scrollBy(itemSize(scrubber) + 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // shown.get(1) is the second label seen during playback, which started from the first
        // frame.
        assertEquals(shown.get(1), time.getText().toString());

        // the 3-day national chart: its 12 frames, the day in each time
        AppRun.pause();
        national.performClick();
        AppRun.waitUntil("the national frames", 10_000, () -> national.isSelected() && !local.isSelected()
                && scrubber.getAdapter().getItemCount() == 12);
        String first = time.getText().toString();
        // Matches labels such as "Tuesday, 3:45PM", the day name followed by a 12-hour time.
        assertTrue(first, first.matches("[A-Z][a-z]+, \\d{1,2}:\\d\\d[AaPp][Mm]"));
        // Three item widths from the first frame; any later frame must show a different label.
        scrubber.scrollBy(3 * itemSize(scrubber), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("a later 3-day frame", first, time.getText().toString());

        // back to local, the legend shows under the controls
        AppRun.pause();
        local.performClick();
        AppRun.waitUntil("the local frames again", 10_000, () -> local.isSelected() && scrubber.getAdapter().getItemCount() == 8);
        AppRun.pause();
        activity.findViewById(R.id.secondLevel_toolbar_rightButton).performClick();
        // isShown requires the container and all of its ancestors to be visible.
        AppRun.waitUntil("the legend", 5_000, () -> screen.findViewById(R.id.radarDetail_legend_container).isShown());
    }

    /**
     * The scrubber's item width in pixels, read from the same dimension resource the layout uses,
     * so the scroll distances follow it.
     */
    private static int itemSize(RecyclerView scrubber) {
        return scrubber.getResources().getDimensionPixelSize(R.dimen.radarDetail_scrubberItemSize);
    }
}
