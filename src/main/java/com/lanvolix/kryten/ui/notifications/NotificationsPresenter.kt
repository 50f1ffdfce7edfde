/*
 * Turns the hub screen's clicks into navigation calls on the view. Every call is guarded by a null
 * check, so clicks that arrive while no view is attached are dropped.
 */
package com.lanvolix.kryten.ui.notifications

import com.lanvolix.kryten.AppSettings
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.common.LceBasePresenter

class NotificationsPresenter(private val appState: AppSettings) : LceBasePresenter<NotificationsView>(),
    StateCallback {
    override fun onActivate() {
        view?.setState(1)
    }

    override fun onStateChanged(enabled: Boolean) {
    }

    fun onWeatherClicked() {
        view?.openWeatherSettings()
    }

    fun onFireClicked() {
        view?.openFireSettings()
    }

    fun onTermsClicked() {
        view?.openUrl("https://about.example/our-company/about-this-site/terms-of-use/")
    }
}
