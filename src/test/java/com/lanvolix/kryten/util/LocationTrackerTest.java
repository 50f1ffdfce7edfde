/*
 * Sets a current-location weather tag, runs a LocationTracker with false as its second argument,
 * and checks that track() succeeds and clears the tag.
 */
package com.lanvolix.kryten.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.work.ListenableWorker;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.ui.notifications.NotificationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tracker run without the background location permission turns current-location notifications
 * off (the run that follows the device is in ui/DeviceJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

    /**
     * Robolectric grants no runtime permissions by default, so this app lacks background location
     * throughout.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Test
    public void aRunWithoutPermissionTurnsNotificationsOff() {
        // Setting the tag through the ads manager stores it in the repository, which the assertion
        // below confirms.
        app.getAdsManager().setCurrentLocationNotifications(NotificationType.Weather, true, "weather-red-wellington", null);
        assertEquals("weather-red-wellington", app.getRepository().getNotificationWeatherCurrentTag());

        // The run reports success even though it switches the notifications off.
        assertEquals(ListenableWorker.Result.success(), new LocationTracker(app, false).track());
        assertNull(app.getRepository().getNotificationWeatherCurrentTag());
    }
}
