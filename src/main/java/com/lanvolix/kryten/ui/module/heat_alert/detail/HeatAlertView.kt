/*
 * Callbacks the heat alert presenter uses to render its alert and to open a web address.
 */
package com.lanvolix.kryten.ui.module.heat_alert.detail

import com.lanvolix.kryten.model.ForecastEntry
import com.lanvolix.kryten.ui.ErrorView
import mvp.MvpView

interface HeatAlertView : MvpView<HeatAlertPresenter>, ErrorView {
    fun showHeatAlert(heatAlert: ForecastEntry)
    fun openUrl(url: String)
}
