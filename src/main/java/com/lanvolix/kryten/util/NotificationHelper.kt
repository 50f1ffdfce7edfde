/*
 * Receives push warnings from a notification hub, posts them as Android notifications, and keeps
 * the hub's tag subscriptions matched to the per-type tags stored in app.repository. init creates
 * the channels and then starts messaging, so every channel exists before handleRemoteMessage can
 * post. Each message is mapped to a channel, a tag and a tap intent, then posted under that tag
 * with one shared id. The two set…Notifications methods swap current-location and home tags under
 * a lock on this instance, and the current-location path can also start or stop periodic location
 * tracking.
 */
package com.lanvolix.kryten.util

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.lanvolix.kryten.App
import com.lanvolix.kryten.EncodedConstants
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.GeoPoint
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.module.NotificationErrorType
import com.lanvolix.kryten.ui.MainActivity
import com.lanvolix.kryten.ui.notifications.NotificationType
import com.lanvolix.kryten.ui.notifications.isAlertEnabled
import com.lanvolix.kryten.ui.notifications.isBannerEnabled
import com.lanvolix.kryten.ui.notifications.isEnabled
import com.lanvolix.kryten.ui.warning.WeatherWarnLevel
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationHub
import logging.Logger
import app.util2.isNotNullOrEmpty
import java.util.UUID
import java.util.concurrent.TimeUnit

class NotificationHelper(private val app: App) {

    private val notificationManager = NotificationManagerCompat.from(app)

    /**
     * Channel creation comes first so the channel ids chosen by channelIdFor are registered before
     * the hub is started and messages arrive.
     */
    fun init() {
        createNotificationChannels()
        initMessaging()
    }

    /**
     * Checks for a missing permission only when some type is switched on. If every type has its
     * banner off, the result is NO_ERROR even when isEnabled or isAlertEnabled would be true for
     * some type.
     */
    fun getNotificationError(): NotificationErrorType {
        val settings = app.repository
        val allNotifOff = NotificationType.values().all { eventType ->
            !eventType.isBannerEnabled(settings)
        }
        val hasEnabledNotif = !allNotifOff && NotificationType.values().any { eventType ->
            eventType.isEnabled(settings)
        }
        val hasNotifAlert = !allNotifOff && NotificationType.values().any { eventType ->
            eventType.isAlertEnabled(settings)
        }
        if (hasNotifAlert || hasEnabledNotif) {
            // Notification permission is checked first, so it wins when both permissions are
            // missing.
            if (!settings.isNotificationPermissionGranted) {
                return NotificationErrorType.MISSING_NOTIFICATION_PERMISSION
            }
            // Background location matters only for types passing isEnabled. A setup with alerts on
            // but no isEnabled type never reports this error.
            if (hasEnabledNotif && !settings.isLocationGranted) {
                return NotificationErrorType.MISSING_BACKGROUND_LOCATION_PERMISSION
            }
        }
        return NotificationErrorType.NO_ERROR
    }

    /**
     * The flag is passed straight through to setNotifPermDenied without changing it.
     */
    fun setNotificationsEnabled(isEnabled: Boolean) {
        app.repository.setNotifPermDenied(isEnabled)
    }

    /**
     * A granted permission resets the stored flag through setNotificationsEnabled(false) before
     * returning. Otherwise, the stored isNotificationPermissionDenied flag separates
     * PermanentlyDenied from Denied.
     */
    fun getPermissionStatus(): PermissionStatus {
        val settings = app.repository
        val granted = settings.isNotificationPermissionGranted
        if (granted) {
            setNotificationsEnabled(false)
        }

        return when {
            granted -> PermissionStatus.Granted
            settings.isNotificationPermissionDenied -> PermissionStatus.PermanentlyDenied
            else -> PermissionStatus.Denied
        }
    }

    fun setCurrentLocationNotifications(
        eventType: NotificationType,
        isEnabled: Boolean,
        tag: String? = null,
        trackerEnabled: Boolean? = null
    ) {
        // Locks on this instance so a current-location change and a home change can't interleave
        // their reads and writes of the shared tag settings.
        synchronized(this) {
            Logger.debug(
                "NotificationHelper",
                "initCurrentLocationNotifications event=$eventType enabled=$isEnabled trackerEnabled=$trackerEnabled tag=$tag"
            )
            // Always drops the old tag first, so calling with isEnabled false, or with an empty
            // tag, leaves the type without a current-location tag.
            clearCurrentLocationNotifications(eventType)
            if (isEnabled && tag.isNotNullOrEmpty()) {
                setCurrentTag(eventType, tag)
                subscribeTag(tag)
            }
            // A null trackerEnabled leaves the location tracking work as it is.
            if (trackerEnabled != null) {
                updateLocationTracker(trackerEnabled)
            }
        }
    }

    fun setHomeLocationNotifications(eventType: NotificationType, isEnabled: Boolean, tag: String? = null) {
        synchronized(this) {
            Logger.debug(
                "NotificationHelper",
                "initHomeLocationNotifications event=$eventType enabled=$isEnabled tag=$tag"
            )
            // Works like setCurrentLocationNotifications for the home slot but never touches
            // location tracking.
            clearHomeLocationNotifications(eventType)
            if (isEnabled && tag.isNotNullOrEmpty()) {
                setHomeTag(eventType, tag)
                subscribeTag(tag)
            }
        }
    }

    private fun initMessaging() {
        // Every hub message is routed to handleRemoteMessage. The listener is registered before
        // start is called.
        NotificationHub.setListener { _, message ->
            handleRemoteMessage(message)
        }
        NotificationHub.start(
            app, "mobileappalerts",
            "Endpoint=sb://notification-hub.example/;" +
                    "SharedAccessKeyName=DefaultListenSharedAccessSignature;" +
                    "SharedAccessKey=${EncodedConstants.keyB}"
        )
        // The Firebase token is only logged here. It is not stored.
        FirebaseMessaging.getInstance().token
            .addOnSuccessListener { s -> Logger.debug("NotificationHelper", "FirebaseMessaging token: $s") }
    }

    /**
     * Looks up a NotificationType by its typeKey. A null or unmatched key falls back to
     * "warnings-other", which createNotificationChannels also registers.
     */
    private fun channelIdFor(typeKey: String?): String {
        return NotificationType.values().firstOrNull { it.typeKey == typeKey }?.channelId ?: "warnings-other"
    }

    /**
     * Builds one high-importance channel per NotificationType plus the "warnings-other" fallback,
     * all inside the "warnings" group. The returned manager isn't used by init.
     */
    private fun createNotificationChannels(): NotificationManagerCompat {
        notificationManager.createNotificationChannelGroup(
            NotificationChannelGroup("warnings", app.getString(R.string.notifications_channel_group_warnings))
        )
        NotificationType.values().forEach { eventType ->
            val channel = NotificationChannel(
                eventType.channelId,
                app.getString(eventType.channelNameResId),
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.group = "warnings"
            notificationManager.createNotificationChannel(channel)
        }
        val otherChannel = NotificationChannel(
            "warnings-other",
            app.getString(R.string.notifications_channel_other),
            NotificationManager.IMPORTANCE_HIGH
        )
        otherChannel.group = "warnings"
        notificationManager.createNotificationChannel(otherChannel)
        return notificationManager
    }

    private fun handleRemoteMessage(message: RemoteMessage) {
        try {
            val notification = message.notification
            val data = message.data
            // In offline mode, the raw payload is appended to the repository's debug log before
            // any parsing.
            if (app.isOfflineMode) {
                app.repository.appendDebugLog("onMessageReceived\nnotification: $notification, data: $data\n")
            }
            // Data fields take priority over the notification payload. For example, data title
            // "Heavy rain" beats a notification title.
            val title = data["title"] ?: notification?.title
            val body = data["body"] ?: notification?.body

            // A message with neither a title nor a body is dropped without posting anything.
            if (title.isNotNullOrEmpty() || body.isNotNullOrEmpty()) {
                // The channel comes from the data "type" key or else the payload's channelId, and
                // is then resolved through channelIdFor.
                val typeKey = data["type"] ?: notification?.channelId
                val channelId = channelIdFor(typeKey)
                val tag = resolveEventId(data, message)
                val builder = NotificationCompat.Builder(
                    app, channelId
                ).setContentTitle(title).setContentText(body).setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(resolveIconBitmap(data["icon"]))
                    .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                    .setContentIntent(buildContentIntent(tag, channelId, data["deep-link"])).build()
                // All posts share NOTIFICATION_ID, so the tag alone tells them apart. A second
                // message with the same eventId replaces the first on screen.
                notificationManager.notify(tag, NOTIFICATION_ID, builder)
            }
        } catch (t: Throwable) {
            Logger.error("NotificationHelper", "onMessageReceived failed", t)
        }
    }

    /**
     * Picks the first non-null of data eventId, notification tag and messageId. Only when all
     * three are missing does it use a random UUID, which then never replaces an earlier
     * notification.
     */
    private fun resolveEventId(data: Map<String, String>, message: RemoteMessage): String {
        return data["eventId"] ?: message.notification?.tag ?: message.messageId ?: UUID.randomUUID().toString()
    }

    /**
     * Returns null when icon is null or when the lookup yields no resource. Two names map to fixed
     * drawables, and every other name goes to WeatherWarnLevel.iconResIdFor.
     */
    private fun resolveIconBitmap(icon: String?): Bitmap? {
        val resId = icon?.let {
            val drawableResId = when (icon) {
                "warning-red" -> R.drawable.ic_red_warning
                "fire-danger-extreme" -> R.drawable.ic_fire_danger_extreme_red
                else -> WeatherWarnLevel.iconResIdFor(icon)
            }
            drawableResId
        } ?: return null
        return ContextCompat.getDrawable(app, resId)?.toBitmap()
    }

    private fun buildContentIntent(
        tag: String,
        channelId: String,
        deeplink: String?
    ): PendingIntent {
        val intent = Intent(app, MainActivity::class.java)
        intent.putExtra("notificationTag", tag)
        intent.putExtra("notificationChannel", channelId)

        // A location extra is added only when the deep link has a numeric lat, a numeric long and
        // a name. For example, "?lat=-41.3&long=174.8&name=Home" qualifies, while a missing name
        // adds nothing. Parse failures are swallowed, so the intent is still built.
        if (deeplink != null) {
            try {
                val uri = Uri.parse(deeplink)
                val lat = uri.getQueryParameter("lat")?.toDoubleOrNull()
                val lng = uri.getQueryParameter("long")?.toDoubleOrNull()
                val name = uri.getQueryParameter("name")
                if (lat != null && lng != null && name.isNotNullOrEmpty()) {
                    val location = Location(GeoPoint.create(lat, lng), name)
                    intent.putExtra("notificationLocation", location)
                }
            } catch (ex: Exception) {
            }
        }
        // The tag's hashCode is used as the request code, so each tag gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT makes a repeat tag overwrite the extras.
        return PendingIntent.getActivity(
            app, tag.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun getCurrentTag(type: NotificationType): String? {
        return when (type) {
            NotificationType.Weather -> app.repository.notificationWeatherCurrentTag
            NotificationType.Fire -> app.repository.notificationFireCurrentTag
        }
    }

    private fun getHomeTag(type: NotificationType): String? {
        return when (type) {
            NotificationType.Weather -> app.repository.notificationWeatherHomeTag
            NotificationType.Fire -> app.repository.notificationFireHomeTag
        }
    }

    private fun setCurrentTag(eventType: NotificationType, value: String?) {
        val settings = app.repository
        when (eventType) {
            NotificationType.Weather -> settings.notificationWeatherCurrentTag = value
            NotificationType.Fire -> settings.notificationFireCurrentTag = value
        }
    }

    private fun setHomeTag(eventType: NotificationType, value: String?) {
        val settings = app.repository
        when (eventType) {
            NotificationType.Weather -> settings.notificationWeatherHomeTag = value
            NotificationType.Fire -> settings.notificationFireHomeTag = value
        }
    }

    /**
     * Nulls the stored current tag. The hub subscription is removed only when the home slot
     * doesn't hold the same tag; for example, current "A" and home "A" stay subscribed.
     */
    private fun clearCurrentLocationNotifications(type: NotificationType) {
        getCurrentTag(type)?.also { currentTag ->
            setCurrentTag(type, null)
            if (currentTag != getHomeTag(type)) {
                unsubscribeTag(currentTag)
            }
        }
    }

    /**
     * Mirror of clearCurrentLocationNotifications for the home slot. This keeps a tag shared with
     * the current slot subscribed.
     */
    private fun clearHomeLocationNotifications(type: NotificationType) {
        getHomeTag(type)?.also { currentTag ->
            setHomeTag(type, null)
            if (currentTag != getCurrentTag(type)) {
                unsubscribeTag(currentTag)
            }
        }
    }

    private fun updateLocationTracker(enabled: Boolean) {
        Logger.debug("NotificationHelper", "switchLocationTracker enabled=$enabled")
        val workName = "notificationLocationTracker"
        when {
            enabled -> {
                // Resets the stored current-location timestamp before rescheduling.
                app.repository.resetNotificationCurrentLocationTimestamp()
                // Schedule the periodic location tracking work.
                val constraints =
                    Constraints.Builder().setRequiresBatteryNotLow(true).setRequiredNetworkType(NetworkType.CONNECTED).build()

                // The interval comes from refreshInterval (amount, unit), and the flex window is
                // half the amount by integer division. For example, 15 minutes gives a 7-minute
                // flex.
                val request = PeriodicWorkRequest.Builder(
                    LocationTrackerWorker::class.java,
                    app.config.refreshInterval.first.toLong(),
                    app.config.refreshInterval.second,
                    app.config.refreshInterval.first / 2L,
                    app.config.refreshInterval.second
                ).setConstraints(constraints).build()
                // REPLACE restarts the schedule under the single work name each time tracking is
                // enabled. LocationTracker then runs once straight away instead of waiting for the
                // first period.
                WorkManager.getInstance(app).enqueueUniquePeriodicWork(workName, ExistingPeriodicWorkPolicy.REPLACE, request)
                LocationTracker(app, true).startAsync()
            }
            else -> {
                // Cancelling by the same unique name stops the periodic work queued above.
                WorkManager.getInstance(app).cancelUniqueWork(workName)
            }
        }
    }

    private fun subscribeTag(tag: String?) {
        // The result of NotificationHub.addTag is only logged and not checked.
        Logger.debug("NotificationHelper", "subscribe $tag ${NotificationHub.addTag(tag)}")
    }

    private fun unsubscribeTag(tag: String?) {
        Logger.debug("NotificationHelper", "unsubscribe $tag ${NotificationHub.removeTag(tag)}")
    }

    /**
     * Pairs the tag with NOTIFICATION_ID, matching how handleRemoteMessage posts, so only that
     * tag's notification is removed.
     */
    fun cancelNotification(tag: String) {
        notificationManager.cancel(tag, NOTIFICATION_ID)
    }

    companion object {
        /**
         * One id shared by every posted notification, since the tag is what distinguishes them.
         */
        private const val NOTIFICATION_ID = 9000
    }
}
