/*
 * Loads a location's local and regional warning modules together and hands them to the menu view
 * on the main thread. The local module is rebuilt first so that it keeps only the warnings that
 * are set. The load counts as empty when neither module has warnings. showWarningDetail passes a
 * tapped warning back to the view for navigation.
 */
package com.lanvolix.kryten.ui.module.severe_warning.menu

import com.lanvolix.kryten.model.module.WarningModule
import com.lanvolix.kryten.service.broker.LocationBroker
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.common.LceBasePresenter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class SevereWarningMenuPresenter(
        private val locationUrl: String?,
        private val locationBroker: LocationBroker) : LceBasePresenter<SevereWarningMenuView>(), StateCallback {

    private fun loadWarnings() {
        val single = locationBroker.combinedWarnings(locationUrl)
                .map { ranges ->
                    var local: WarningModule? = ranges.first
                    // Rebuilt as inactive, with locationUrl as its code, so locationUrl!! throws
                    // if a local module arrives without a URL. Example: five warnings of which two
                    // have hasWarning give a list of two.
                    if (local != null) {
                        // Need to rebuild local module to filter out warnings that are not set
                        local = WarningModule.builder()
                                .setActive(false)
                                .setName(local.data.name)
                                .setCode(locationUrl!!)
                                .setLevel(local.data.level)
                                .setWarnings(local.data.warnings?.filter { d -> d.hasWarning }).buildModule()
                    }

                    Pair(local, ranges.second)
                }
                .observeOn(AndroidSchedulers.mainThread())
        single.subscribeWithErrorHandling({ ranges ->
                    view?.showRange(ranges.first, ranges.second)
                },
                isEmpty = { (local, region) ->
                    (local == null || !local.data.hasWarnings())
                            && (region == null || !region.data.hasWarnings())
                }
        )
    }

    override fun onStateChanged(mandatory: Boolean) {
        loadWarnings()
    }

    override fun onActivate() {
        loadWarnings()
    }

    fun showWarningDetail(warnings: WarningModule, warningItem: WarningModule.Warning) {
        // The module's code and name become the location code and nice name used to open the
        // detail screen.
        view?.showMenuItems(warnings.data.code, warnings.data.name, warningItem.warningCode)
    }
}
