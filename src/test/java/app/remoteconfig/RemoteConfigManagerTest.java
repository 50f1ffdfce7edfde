/*
 * Robolectric test that reads the app's config values with no fetch. It then launches the main
 * screen as a first run and waits for What's New's first heading and its button, before checking
 * that the flag is spent.
 */
package app.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.ui.AppRun;
import com.lanvolix.kryten.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Without a fetched remote config the app runs on the defaults it ships; What's New, switched on
 * there, is shown once.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

    @Test
    public void shippedDefaultsStandAndWhatsNewShowsOnce() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        RemoteConfigManager bus = app.getBus();
        // The defaults arrive asynchronously. The loop runs the main looper and sleeps for up to
        // about five seconds (100 × 50 ms) until the banner width reads 7.
        for (int i = 0; i < 100 && bus.getBannerWidth() != 7; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(7, bus.getBannerWidth());
        assertFalse(bus.getApiDownCachedValue());
        assertTrue(bus.getShouldShowWhatsNew());

        // a later run opens on What's New, its first page shown
        AppRun.startServer();
        // Marking the run as the first one is what makes the launch open on What's New.
        app.getRepository().setFirstTime(true);
        MainActivity activity = AppRun.launch().get();
        AppRun.waitUntil("What's New's first page", 10_000, () -> AppRun.visibleTexts(activity.getWindow().getDecorView()).containsAll(
                Arrays.asList(app.getResources().getStringArray(R.array.whatsnew_headings)[0], app.getString(R.string.whatsnew_cta_button_text))));
        // After the screen has shown, checkWhatsNew returns false, so it is not offered a second
        // time.
        assertFalse(app.getRepository().checkWhatsNew());
    }
}
