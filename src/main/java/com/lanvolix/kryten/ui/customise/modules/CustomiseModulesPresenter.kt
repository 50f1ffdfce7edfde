/*
 * Loads the stored module order into the view on activation. When back is pressed after at least
 * one finished drag, it saves the pending order, marks the monitor as configured, tells the view
 * and sends a card_order_customised event with the module ids. Without a finished drag, back goes
 * straight to the base handling.
 */
package com.lanvolix.kryten.ui.customise.modules

import com.lanvolix.kryten.App
import com.lanvolix.kryten.model.HazardSummary
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.common.LceBasePresenter

class CustomiseModulesPresenter : LceBasePresenter<CustomiseModulesView>(), StateCallback {

    /**
     * Null until the view reports a finished drag. Whether it is set decides if back saves
     * anything.
     */
    private var pendingOrder: List<HazardSummary>? = null

    override fun onBackPressed(): Boolean {

        pendingOrder?.let {
            App.requireInstance().let { di ->
                // persist the new order
                di.repository.saveFeedConfigs(it)
                di.repository.setMonitorConfigured(true)

                // tell UI
                view?.onCustomiseFinished()

                // send analytics
                App.requireInstance().fileStore.newEvent("card_order_customised")
                        .addString("item_selection", it.map { it.id }.toString())
                        .send()
            }
        }

        return super.onBackPressed()
    }

    override fun onActivate() {
        // The view must be attached here, or view!! throws.
        view!!.let { appView ->

            App.requireInstance().let { di ->
                val forecastModules = di.repository.feedConfigs
                appView.showModules(forecastModules)
                appView.setState(1)
            }
        }
    }

    override fun onStateChanged(newState: Boolean) {
        // Do nothing
    }

    fun setOrderedModules(orderedModules: List<HazardSummary>) {
        this.pendingOrder = orderedModules
    }

}
