// Stands in for Azure Notification Hubs' listener interface (notification-hubs-android-sdk-fcm), which no registry here serves.
package com.microsoft.windowsazure.messaging.notificationhubs;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

public interface NotificationListener {
    void onPushNotificationReceived(Context context, RemoteMessage message);
}
