package app.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvolix.kryten.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        for (int i = 0; i < 100 && bus.getBannerWidth() != 7; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(7, bus.getBannerWidth());
        assertFalse(bus.getApiDownCachedValue());
        assertTrue(bus.getShouldShowWhatsNew());

        assertTrue(app.getRepository().checkWhatsNew());
        assertFalse(app.getRepository().checkWhatsNew());
    }
}
