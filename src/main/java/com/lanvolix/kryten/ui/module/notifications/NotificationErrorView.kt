/*
 * Contract for the card: show a titled error or collapse.
 */
package com.lanvolix.kryten.ui.module.notifications

import mvp.MvpView

interface NotificationErrorView : MvpView<NotificationErrorPresenter> {
    fun showError(title: String, subtitle: String)
    fun hide()
}
