package com.lanvolix.kryten.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jsibbold.zoomage.ZoomageView;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.AppSettings;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.ui.AppRun;
import com.lanvolix.kryten.ui.MainActivity;
import com.lanvolix.kryten.ui.home.HomeController;
import com.lanvolix.kryten.ui.home.location.LocationWidget;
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

    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    @Test
    public void radarControlsPlayScrubSwitchAndShowTheLegend() {
        AppSettings settings = App.requireInstance().getRepository();
        settings.setFirstTime(true);
        AppRun.seenWhatsNew();
        MainActivity activity = AppRun.launch().get();
        AppRun.waitUntil("home", 60_000, () -> AppRun.topIs(activity, HomeController.class));
        radarCard(activity).performClick();
        AppRun.waitUntil("the radar screen", 15_000, () -> AppRun.topIs(activity, RadarDetailController.class));
        View screen = AppRun.top(activity).getView();
        View local = screen.findViewById(R.id.radarDetail_localButton);
        View national = screen.findViewById(R.id.radarDetail_nationalButton);
        ImageView play = screen.findViewById(R.id.radarDetail_mediaPlayPause);
        RecyclerView scrubber = screen.findViewById(R.id.radarDetail_scrubber);
        TextView time = screen.findViewById(R.id.radarDetail_time);
        ZoomageView image = screen.findViewById(R.id.radarDetail_largeImage);
        AppRun.waitUntil("the local frames", 15_000, () -> local.isSelected() && scrubber.getAdapter() != null
                && scrubber.getAdapter().getItemCount() == 8 && time.getText().length() > 0);
        AppRun.waitUntil("the latest frame's image", 10_000, () -> image.getDrawable() != null);

        // play: the frames follow one another from the first, each with its time
        play.performClick();
        assertTrue("playing", play.isSelected());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 200 && shown.size() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String label = time.getText().toString();
            if (!shown.contains(label)) shown.add(label);
        }
        assertTrue("frames shown while playing: " + shown, shown.size() >= 4);
        pause();
        play.performClick();
        assertTrue("paused", !play.isSelected());
        String paused = time.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("no frames while paused", paused, time.getText().toString());

        // scrubbing back to the second frame shows its time
        pause();
        scrubber.scrollBy(-10_000, 0);
        scrubber.scrollBy(itemSize(scrubber) + 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown.get(1), time.getText().toString());

        // the 3-day national chart: its 12 frames, the day in each time
        pause();
        national.performClick();
        AppRun.waitUntil("the national frames", 10_000, () -> national.isSelected() && !local.isSelected()
                && scrubber.getAdapter().getItemCount() == 12);
        String first = time.getText().toString();
        assertTrue(first, first.matches("[A-Z][a-z]+, \\d{1,2}:\\d\\d[AaPp][Mm]"));
        scrubber.scrollBy(3 * itemSize(scrubber), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("a later 3-day frame", first, time.getText().toString());

        // back to local, the legend shows under the controls
        pause();
        local.performClick();
        AppRun.waitUntil("the local frames again", 10_000, () -> local.isSelected() && scrubber.getAdapter().getItemCount() == 8);
        pause();
        activity.findViewById(R.id.secondLevel_toolbar_rightButton).performClick();
        AppRun.waitUntil("the legend", 5_000, () -> screen.findViewById(R.id.radarDetail_legend_container).isShown());
    }

    /** A person's pause: the app drops clicks within 300 ms of wall-clock time. */
    private static void pause() {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static int itemSize(RecyclerView scrubber) {
        return scrubber.getResources().getDimensionPixelSize(R.dimen.radarDetail_scrubberItemSize);
    }

    /** Wellington's radar card on Home, scrolled into view. */
    private static View radarCard(MainActivity activity) {
        AppRun.waitUntil("the location pages", 10_000, () -> activity.findViewById(R.id.homeController_main_locationPager) != null);
        ViewPager pager = activity.findViewById(R.id.homeController_main_locationPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (String.valueOf(pager.getAdapter().getPageTitle(i)).contains("Wellington")) pager.setCurrentItem(i);
        }
        RecyclerView[] list = new RecyclerView[1];
        int[] position = {-1};
        AppRun.waitUntil("Wellington's radar card", 30_000, () -> {
            for (LocationWidget widget : widgets(activity.getWindow().getDecorView(), new ArrayList<>())) {
                if (widget.getPresenter().getModel() == null || widget.getPresenter().getModel().getLocation() == null
                        || !widget.getPresenter().getModel().getLocation().getNiceName().toString().contains("Wellington")) continue;
                list[0] = find(widget, RecyclerView.class);
                for (int i = 0; list[0].getAdapter() != null && i < list[0].getAdapter().getItemCount(); i++) {
                    if (list[0].getAdapter().getItemViewType(i) == R.id.itemType_module_radar) position[0] = i;
                }
                return position[0] >= 0;
            }
            return false;
        });
        list[0].scrollToPosition(position[0]);
        AppRun.waitUntil("the card shown", 5_000, () -> list[0].findViewHolderForAdapterPosition(position[0]) != null);
        return list[0].findViewHolderForAdapterPosition(position[0]).itemView;
    }

    private static List<LocationWidget> widgets(View view, List<LocationWidget> out) {
        if (view instanceof LocationWidget) out.add((LocationWidget) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) widgets(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
