package com.lanvolix.kryten.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.ui.notifications.NotificationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Current-location notifications: turning them on stores the tag and schedules the periodic
 * location tracker; a tracker run without the location permission turns them off again.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    @Test
    public void trackerIsScheduledAndTurnsNotificationsOffWithoutPermission() throws Exception {
        app.getAdsManager().setCurrentLocationNotifications(NotificationType.Weather, true, "weather-red-wellington", true);
        assertEquals("weather-red-wellington", app.getRepository().getNotificationWeatherCurrentTag());
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("notificationLocationTracker").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        assertEquals(ListenableWorker.Result.success(), new LocationTracker(app, false).track());
        assertNull(app.getRepository().getNotificationWeatherCurrentTag());
    }
}
