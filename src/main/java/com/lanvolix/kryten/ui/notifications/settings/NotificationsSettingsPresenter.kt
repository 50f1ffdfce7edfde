/*
 * Runs the notification settings screen for a single NotificationType, which has three toggles:
 * notifications (stored as the banner flag), current location (stored as the enabled flag) and
 * home (stored as the alert flag). Each toggle handler goes through onNotificationSettingsChanged.
 * That method first writes the flags to AppSettings and then pushes the matching subscriptions to
 * NotificationHelper. Turning on notifications or current location first checks the matching
 * permission. The answer comes back through onPermissionResults, onRequestRationale,
 * onNotificationPermissionResult or recheckNotificationPermission. After each change,
 * updateViewState redraws the toggles from AppSettings, and analytics events carry the type's
 * typeKey.
 */
package com.lanvolix.kryten.ui.notifications.settings

import com.lanvolix.kryten.App
import com.lanvolix.kryten.AppSettings
import com.lanvolix.kryten.service.broker.LocationBroker
import com.lanvolix.kryten.service.dto.tagFor
import com.lanvolix.kryten.ui.Marker
import com.lanvolix.kryten.ui.PermissionCallback
import com.lanvolix.kryten.ui.PermissionRequester
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.common.LceBasePresenter
import com.lanvolix.kryten.ui.notifications.NotificationType
import com.lanvolix.kryten.ui.notifications.isAlertEnabled
import com.lanvolix.kryten.ui.notifications.isBannerEnabled
import com.lanvolix.kryten.ui.notifications.isEnabled
import com.lanvolix.kryten.ui.notifications.setAlertEnabled
import com.lanvolix.kryten.ui.notifications.setBannerEnabled
import com.lanvolix.kryten.ui.notifications.setEnabled
import com.lanvolix.kryten.util.AnalyticsTracker
import com.lanvolix.kryten.util.NotificationHelper
import com.lanvolix.kryten.util.PermissionStatus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import logging.Logger

class NotificationsSettingsPresenter(
    private val appState: AppSettings,
    private val notificationHelper: NotificationHelper,
    private val locationBroker: LocationBroker,
    private val analytics: AnalyticsTracker,
    private val eventType: NotificationType
) :
    LceBasePresenter<NotificationsSettingsView>(),
    StateCallback, Marker, PermissionCallback
{
    // Read once at construction. When false, refreshLocationName and updateNotificationLocation
    // return without doing anything.
    private val enabled = App.requireInstance().isOfflineMode

    // The toggles are always redrawn from the stored flags, not from the view's own state. The two
    // arguments can only force the warning flags on, never off.
    private fun updateViewState(permanentlyDenied: Boolean, permanentlyDeniedLocation: Boolean) {
        view?.apply {
            val hasCurrent = isCurrentLocationEnabled
            val hasNotifications = isNotificationEnabled
            val hasHome = isHomeEnabled
            setNotificationToggles(hasNotifications, hasCurrent, hasHome)
            // For example, with the notifications flag stored as on but no notification permission
            // in AppSettings, this passes true even when permanentlyDenied is false.
            setLoading((permanentlyDenied || (hasNotifications && !appState.isNotificationPermissionGranted)))
            setLocationPermissionNeeded(permanentlyDeniedLocation || (hasCurrent && !appState.isLocationGranted))
        }
    }

    // Turning the toggle on stores nothing here. The enabled flag is written only once
    // onLocationPermissionRequired or handleLocationPermission finds the location permission
    // granted.
    fun onCurrentLocationToggled(checked: Boolean) {
        if (checked) {
            trackEvent("notif_current_enabled_try")
            onLocationPermissionRequired() // request permission before setting the current enable toggle shown
        } else {
            onNotificationSettingsChanged(null, false, null)
            updateViewState(false, false)
            trackEvent("notif_current_disabled")
        }
    }

    fun onHomeToggled(checked: Boolean) {
        // Home needs no permission check, so the alert flag is stored and applied at once in
        // either direction.
        onNotificationSettingsChanged(null, null, checked)
        updateViewState(false, false)
        trackEvent(if (checked) "notif_home_enabled" else "notif_home_disabled")
    }

    // Same pattern as the current location toggle: turning off is immediate, while turning on
    // waits for the notification permission status.
    fun onNotificationsToggled(checked: Boolean) {
        if (checked) {
            trackEvent("notif_enabled_try")
            onNotificationPermissionRequired() // request permission before enabling
        } else {
            onNotificationSettingsChanged(false, null, null)
            updateViewState(false, false)
            trackEvent("notif_disabled")
        }
    }

    // The results are stored in AppSettings first, so handleLocationPermission reads the updated
    // location permission state.
    override fun onPermissionResults(results: Map<PermissionRequester.PermissionType, PermissionCallback.PermissionResult>) {
        appState.onPermissionsResult(results)
        handleLocationPermission(appState.isLocationGranted)
    }

    override fun onActivate() {
        view?.apply {
            setState(1)
            val location = appState.firstLocation
            // Prefers niceName and falls back to forecastName. The result is null when there is no
            // first location.
            val name = location?.run {
                niceName ?: forecastName
            }
            setLocationName(name)
        }

        updateViewState(false, false)
        updateNotificationLocation()
        refreshLocationName()
    }

    // These three getters read the per-type flags from AppSettings on every access, so they always
    // reflect the last write made by the set* methods.
    private val isNotificationEnabled: Boolean
        get() = eventType.isBannerEnabled(appState)

    private val isCurrentLocationEnabled: Boolean
        get() = eventType.isEnabled(appState)

    private val isHomeEnabled: Boolean
        get() = eventType.isAlertEnabled(appState)

    // Sends the current-location subscription for this type along with a tri-state tracker flag.
    // Example: turning Weather off while Fire's banner flag is still on gives null. Turning it off
    // with no banner flag on for any type gives false.
    private fun applyNotificationEnabled(enabled: Boolean) {
        // null while another notification type is still enabled
        val anyEnabled = when {
            enabled -> true
            !isAnyTypeEnabled -> false
            else -> null
        }
        notificationHelper.setCurrentLocationNotifications(eventType, enabled, trackerEnabled = anyEnabled)
    }

    // Handles the home-location subscription. Enabling it is asynchronous, while disabling it
    // unsubscribes immediately.
    private fun applyCurrentLocation(enabled: Boolean) {
        val eventType = eventType
        if (enabled) {
            //noinspection OptionalGetWithoutIsPresent
            // make sure we have home location
            val homeLocation = appState.firstLocation
                ?.geo
                ?.run {
                    // Nothing is subscribed when there is no first location or it has no geo, so
                    // the stored flag stays on without a subscription.
                    locationBroker.fetchLocationInfo(this)
                        .observeOn(AndroidSchedulers.mainThread())
                }
            homeLocation?.apply {
                // On success, this registers home notifications only when the fetched info has a
                // location, using the tag that subscriptionTags maps for this type.
                subscribeWithErrorHandling(
                    { optionalLoc ->
                        optionalLoc.get().location
                            ?.apply {
                                notificationHelper.setHomeLocationNotifications(
                                    eventType,
                                    true,
                                    subscriptionTags.tagFor(eventType)
                                )
                                updateNotificationLocation()
                            }
                    },
                    {
                        // On failure, the home flag is turned back off. That passes through
                        // applyCurrentLocation(false), which unsubscribes and refreshes the shown
                        // tag.
                        onNotificationSettingsChanged(null, null, false)
                        false
                    })
            }
        } else {
            notificationHelper.setHomeLocationNotifications(eventType, false)
            updateNotificationLocation()
        }
    }

    private fun setCurrentEnabled(value: Boolean) {
        val eventType = eventType
        eventType.setEnabled(appState, value)
    }

    private fun setHomeEnabled(value: Boolean) {
        val eventType = eventType
        eventType.setAlertEnabled(appState, value)
    }

    private fun setNotificationsEnabled(value: Boolean) {
        val eventType = eventType
        eventType.setBannerEnabled(appState, value)
    }

    // A null argument leaves that flag untouched. All flags are stored before any subscription is
    // applied, so the apply calls read the new values.
    private fun onNotificationSettingsChanged(top: Boolean?, current: Boolean?, home: Boolean?) {
        Logger.debug(TAG, "onNotificationSettingsChanged: top=$top current=$current home=$home")
        top?.run { setNotificationsEnabled(this) }
        current?.run { setCurrentEnabled(this) }
        home?.run { setHomeEnabled(this) }

        // change all
        when {
            // Turning the top toggle on reapplies both subscriptions from the stored home and
            // current flags. For example, with home stored as on and current stored as off, this
            // subscribes home and unsubscribes current location.
            top == true -> {
                applyCurrentLocation(isHomeEnabled)
                applyNotificationEnabled(isCurrentLocationEnabled)
            }
            top == false -> {
                applyCurrentLocation(false)
                applyNotificationEnabled(false) // enable / disable current location notifications
            }
            else -> {
                // With no top change, only the flags that were actually passed are applied. For
                // example, (null, false, null) calls only applyNotificationEnabled(false).
                home?.run { applyCurrentLocation(this) }
                current?.run { applyNotificationEnabled(this) }
            }
        }
    }

    // Only acts while a view is attached. Granted enables the top toggle at once, Denied asks the
    // view to request the permission, and PermanentlyDenied only redraws with the loading flag
    // forced on. Any other status is ignored.
    fun onNotificationPermissionRequired() {
        val permissionStatus = notificationHelper.getPermissionStatus()
        view?.apply {
            Logger.debug(TAG, "onNotificationPermissionRequired: $permissionStatus")
            when (permissionStatus) {
                PermissionStatus.Granted -> {
                    onNotificationSettingsChanged(true, null, null)
                    updateViewState(false, false)
                    trackNotificationEnabled()
                }
                PermissionStatus.Denied -> {
                    updateViewState(false, false)
                    hideLoading()
                    requestNotificationPermission()
                }
                PermissionStatus.PermanentlyDenied -> {
                    // we were permanently denied permission
                    updateViewState(true, false)
                }
                else -> {
                }
            }
        }
    }

    // The current-location flag is stored only when AppSettings reports the location permission as
    // granted. Otherwise the view shows the denial and the toggle is redrawn from the unchanged
    // flag.
    private fun onLocationPermissionRequired() {
        // ask for the current permission state
        val hasPermission = appState.isLocationGranted
        view?.let { view ->
            Logger.debug(TAG, "onLocationPermissionRequired: hasPermission=$hasPermission")
            if (hasPermission) {
                onNotificationSettingsChanged(null, true, null)
                trackEvent("notif_current_enabled_success")
            } else {
                view.showLocationPermissionDenied()
            }
            updateViewState(false, false)
        }
    }

    override fun onRequestRationale() {
        handleLocationPermission(appState.isLocationGranted)
    }

    fun onNotificationPermissionResult(granted: Boolean) {
        handleNotificationPermission(granted)
    }

    fun recheckNotificationPermission() {
        handleNotificationPermission(appState.isNotificationPermissionGranted)
    }

    // A granted result turns the top toggle on and records success. Either way, the view is
    // redrawn with the loading flag forced on when the permission is not granted.
    private fun handleNotificationPermission(granted: Boolean) {
        Logger.debug(TAG, "handleNotificationPermission: $granted")
        notificationHelper.setNotificationsEnabled(!granted)
        if (granted) {
            onNotificationSettingsChanged(true, null, null)
            trackNotificationEnabled()
        }
        updateViewState(!granted, false)
    }

    // True if any NotificationType, not just this presenter's type, has its banner flag on.
    // applyNotificationEnabled uses it to decide the tracker value.
    private val isAnyTypeEnabled: Boolean
        get() {
            val appState = appState
            return NotificationType.values().any { it.isBannerEnabled(appState) }
        }

    // This when has no else, so adding a NotificationType constant requires a new branch here and
    // in updateNotificationLocation.
    private val isTypeEnabled: Boolean
        get() {
            return when (eventType) {
                NotificationType.Weather -> appState.hasNotificationWeatherHomeEnabled()
                NotificationType.Fire -> appState.hasNotificationFireHomeEnabled()
            }
        }

    // A denial stores nothing and only forces the location-permission-needed flag on in the view.
    private fun handleLocationPermission(granted: Boolean) {
        Logger.debug(TAG, "handleLocationPermission $granted")
        if (granted) {
            onNotificationSettingsChanged(null, true, null)
            trackEvent("notif_current_enabled_success")
        }
        updateViewState(false, !granted)
    }

    private fun refreshLocationName() {
        if (!enabled) return
        view?.apply {
            setForecastName(appState.debugLog)
        }
    }

    // Shows the stored home tag for this type. This runs after every home subscribe or unsubscribe
    // so the displayed tag follows the change.
    private fun updateNotificationLocation() {
        if (!enabled) return
        val eventType = eventType
        val tag = when (eventType) {
            NotificationType.Weather -> appState.notificationWeatherHomeTag
            NotificationType.Fire -> appState.notificationFireHomeTag
        }
        view?.showNotificationLocation(tag)
    }

    // Every event carries the type's typeKey as item_variant, so the same event names are shared
    // across notification types.
    private fun trackEvent(type: String) {
        analytics.newEvent(type)
            .addString("item_variant", eventType.typeKey)
            .send()
    }

    // Also sends notif_home_enabled when the home alert flag is on but isTypeEnabled reports
    // false.
    private fun trackNotificationEnabled() {
        trackEvent("notif_enabled_success")
        if (!isTypeEnabled && isHomeEnabled) {
            trackEvent("notif_home_enabled")
        }
    }

    companion object {
        private const val TAG = "NotificationsSettingsPresenter"
    }

    override fun onStateChanged(createdView: Boolean) {}
    override fun setLocationEnabled(value: Boolean) {}
}
