/*
 * Shows the notifications hub screen, with rows for severe weather, fire danger and the terms of
 * use. Each click is debounced and passed to NotificationsPresenter. The presenter calls back
 * through the NotificationsView methods to push a NotificationSettingsController for one type or
 * to open a link outside the app.
 */
package com.lanvolix.kryten.ui.notifications

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.SecondLevelController
import com.lanvolix.kryten.ui.notifications.settings.NotificationSettingsController
import app.databinding.NotificationsBinding
import app.util2.setDefaultDebouncedClickListener

class NotificationsController :
    SecondLevelController<View, NotificationsView, NotificationsPresenter>(),
    NotificationsView {

    override val analyticsScreenName: String = "notifications"
    private lateinit var binding: NotificationsBinding

    /**
     * This is built lazily without synchronisation on first access. A UiDependencies bundle is
     * assembled from App services, but only its appState is passed to the presenter.
     */
    override val presenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        val dependencies = UiDependencies(
            app.bus,
            app.broker,
            app.locationProvider,
            app,
            app.ui,
            app.resourceHelper,
            app.fileStore,
            app.config,
            app.repository,
            app.resources,
            app.adsManager
        )
        NotificationsPresenter(dependencies.appState)
    }

    override fun getContentLayoutId(): Int = R.layout.controller_notifications

    override fun onContentInflated(contentView: View) {
        // The binding is set only here, so the click listeners exist only after content inflation.
        binding = NotificationsBinding.bind(contentView)

        binding.weather.setDefaultDebouncedClickListener { presenter.onWeatherClicked() }
        binding.fire.setDefaultDebouncedClickListener { presenter.onFireClicked() }
        binding.terms.setDefaultDebouncedClickListener { presenter.onTermsClicked() }
    }

    override fun openWeatherSettings() {
        pushController(NotificationSettingsController.create(NotificationType.Weather))
    }

    override fun openFireSettings() {
        pushController(NotificationSettingsController.create(NotificationType.Fire))
    }

    override fun openUrl(url: String) {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        // The new-task flag asks Android to start the link viewer in a separate task.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.notifications)
    }
}
