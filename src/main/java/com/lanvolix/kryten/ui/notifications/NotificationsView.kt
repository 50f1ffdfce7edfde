package com.lanvolix.kryten.ui.notifications

import com.lanvolix.kryten.ui.ErrorView
import mvp.MvpView

/**
 * The hub controller implements this contract so that the presenter can trigger navigation and
 * open links.
 */
interface NotificationsView : MvpView<NotificationsPresenter>, ErrorView {
    fun openWeatherSettings()
    fun openFireSettings()
    fun openUrl(url: String)
}
