// Stands in for Azure Notification Hubs (com.microsoft.azure:notification-hubs-android-sdk-fcm), which no registry here serves.
package com.microsoft.windowsazure.messaging.notificationhubs;

import android.app.Application;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The device's installation on a hub: the hub it was started with, its tags and the listener
 * that receives pushed messages. Nothing is sent anywhere; the installation lives in memory.
 */
public final class NotificationHub {

    private static final Set<String> tags = new LinkedHashSet<>();
    private static NotificationListener listener;
    private static String hubName;
    private static String connectionString;

    private NotificationHub() {}

    public static synchronized void start(Application application, String hubName, String connectionString) {
        NotificationHub.hubName = hubName;
        NotificationHub.connectionString = connectionString;
    }

    public static synchronized void setListener(NotificationListener listener) {
        NotificationHub.listener = listener;
    }

    static synchronized NotificationListener getListener() {
        return listener;
    }

    /** True when the tag was not there yet. */
    public static synchronized boolean addTag(String tag) {
        return tag != null && tags.add(tag);
    }

    /** True when the tag was there. */
    public static synchronized boolean removeTag(String tag) {
        return tag != null && tags.remove(tag);
    }
}
