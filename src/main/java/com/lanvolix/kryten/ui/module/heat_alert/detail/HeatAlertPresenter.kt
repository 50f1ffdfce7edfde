/*
 * Presenter for the heat alert detail screen: it holds the single alert it was built with, pushes
 * it to the view on activation and, on link taps, asks the view to open a fixed info page.
 */
package com.lanvolix.kryten.ui.module.heat_alert.detail

import com.lanvolix.kryten.App
import com.lanvolix.kryten.model.ForecastEntry
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.common.LceBasePresenter

class HeatAlertPresenter(private val heatAlert: ForecastEntry) : LceBasePresenter<HeatAlertView>(),
    StateCallback {
    private val infoUrl = "https://www.forecaster.example/heat-alert-info"

    fun onLinkClicked() {
        view?.let {
            it.openUrl(infoUrl)
        } ?: run {
            App.requireInstance().ui.report(null, "View is null")
        }
    }

    override fun onStateChanged(newState: Boolean) {
    }

    override fun onActivate() {
        view?.showHeatAlert(heatAlert)
    }
}
