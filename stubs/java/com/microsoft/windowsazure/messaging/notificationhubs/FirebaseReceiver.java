// Stands in for Azure Notification Hubs' Firebase messaging service (notification-hubs-android-sdk-fcm), which no registry here serves.
package com.microsoft.windowsazure.messaging.notificationhubs;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/** Hands each message that Firebase messaging delivers to the listener set on the hub. */
public class FirebaseReceiver extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        NotificationListener listener = NotificationHub.getListener();
        if (listener != null) {
            listener.onPushNotificationReceived(this, message);
        }
    }
}
