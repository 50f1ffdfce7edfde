/*
 * Checks the error that the ads manager reports for notifications as settings and permissions
 * change. The first test walks from no error through each missing permission in turn. The second
 * shows that weather alerts alone do not need background location.
 */
package com.lanvolix.kryten.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.AppSettings;
import com.lanvolix.kryten.model.module.NotificationErrorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The notification error shown on the home page: none while every banner is off; the missing
 * notification permission first; background location only for types enabled at the current
 * location, not for alert-only ones.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    /**
     * Each test gets a fresh application, so every test starts with all notifications off and no
     * permissions.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final AppSettings settings = app.getRepository();

    private NotificationErrorType error() {
        return app.getAdsManager().getNotificationError();
    }

    @Test
    public void currentLocationNotificationsNeedBothPermissions() {
        // No notification type is on yet, so nothing is missing.
        assertEquals(NotificationErrorType.NO_ERROR, error());

        settings.setNotificationWeatherEnabled(true);
        settings.setNotificationWeatherCurrentEnabled(true);
        // The notification permission is reported first, while background location is also still
        // missing.
        assertEquals(NotificationErrorType.MISSING_NOTIFICATION_PERMISSION, error());

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Once the notification permission is granted, the current-location setting from above
        // still needs background location.
        assertEquals(NotificationErrorType.MISSING_BACKGROUND_LOCATION_PERMISSION, error());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        assertEquals(NotificationErrorType.NO_ERROR, error());
    }

    @Test
    public void alertOnlyNotificationsNeedNoBackgroundLocation() {
        // Weather is enabled without its current-location setting, so the notification permission
        // alone clears the error.
        settings.setNotificationWeatherEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals(NotificationErrorType.NO_ERROR, error());
    }
}
