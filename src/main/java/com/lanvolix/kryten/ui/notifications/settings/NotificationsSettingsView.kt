/*
 * Declares what the notification settings screen must draw and request, on top of the shared
 * error, loading and permission-request contracts; NotificationsSettingsPresenter makes these
 * calls.
 */
package com.lanvolix.kryten.ui.notifications.settings

import com.lanvolix.kryten.ui.ErrorView
import com.lanvolix.kryten.ui.LoadingView
import com.lanvolix.kryten.ui.PermissionRequester
import mvp.MvpView

interface NotificationsSettingsView : MvpView<NotificationsSettingsPresenter>, ErrorView,
        LoadingView, PermissionRequester {
    fun showNotificationLocation(tag: String)
    /**
     * The three values are the stored per-type flags that the presenter reads during each redraw.
     */
    fun setNotificationToggles(
        hasNotifications: Boolean,
        hasCurrent: Boolean,
        hasHome: Boolean
    )

    fun setLocationPermissionNeeded(needed: Boolean)
    fun showLocationPermissionDenied()
    fun setLocationName(name: String?)
    fun setForecastName(text: String?)
    fun requestNotificationPermission()
}
