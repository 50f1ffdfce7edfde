/*
 * Turns the NotificationErrorType held in the model's data into view calls: each permission error
 * shows its own title and body strings, and NO_ERROR hides the card. refreshError, run on
 * activation, asks NotificationHelper for the current error. Clicks go to the HomePresenter if one
 * was set.
 */
package com.lanvolix.kryten.ui.module.notifications

import android.content.Context
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.NotificationError
import com.lanvolix.kryten.model.module.NotificationErrorType
import com.lanvolix.kryten.ui.common.LceModelBasePresenter
import com.lanvolix.kryten.ui.home.HomePresenter
import com.lanvolix.kryten.util.NotificationHelper

class NotificationErrorPresenter(private val context: Context, private val notificationHelper: NotificationHelper)
        : LceModelBasePresenter<NotificationErrorView, NotificationError>() {

    private var homePresenter: HomePresenter? = null

    /**
     * Does nothing and returns null when no view is attached; otherwise returns the view after
     * updating it.
     */
    private fun updateView(): NotificationErrorView? {
        val viewToUpdate = view
        viewToUpdate?.apply {
            when (getError()) {
                NotificationErrorType.MISSING_NOTIFICATION_PERMISSION -> {
                    val title = context.getString(R.string.notifications_error_notification_permission_title)
                    val subtitle = context.getString(R.string.notifications_error_notification_permission_module_body)
                    showError(title, subtitle)
                }
                NotificationErrorType.MISSING_BACKGROUND_LOCATION_PERMISSION -> {
                    val title = context.getString(R.string.notifications_error_location_permission_title)
                    val subtitle = context.getString(R.string.notifications_error_location_permission_module_body)
                    showError(title, subtitle)
                }
                NotificationErrorType.NO_ERROR -> hide()
            }
        }
        return viewToUpdate
    }

    fun setError(value: NotificationErrorType) {
        // With no model loaded the value is dropped, so getError falls back to NO_ERROR and the
        // card hides.
        getModel()?.data?.state = value
        updateView()
    }

    fun getError(): NotificationErrorType {
        return getModel()?.data?.state ?: NotificationErrorType.NO_ERROR
    }

    fun onErrorClick() {
        // Passes itself so the home screen can act on this module; nothing happens when no
        // HomePresenter is set.
        homePresenter?.onNotificationErrorClick(this)
    }

    fun setHomePresenter(homePresenter: HomePresenter?) {
        this.homePresenter = homePresenter
    }

    fun refreshError() {
        setError(notificationHelper.getNotificationError())
    }

    override fun onActivate() {
        refreshError()
    }
}
