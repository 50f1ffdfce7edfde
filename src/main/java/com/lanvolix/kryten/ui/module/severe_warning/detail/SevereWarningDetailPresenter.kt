/*
 * Loads the warnings for one location and shows a single warning, picked by warningCode, on the
 * detail view. Each call to onActivate or onStateChanged starts a new fetch from locationBroker.
 * The result is reduced to a triple of region name, matched warning and extra-warning count, then
 * delivered on the main thread. The subscriber sets locationName, which mLocationName exposes,
 * before showing the title.
 */
package com.lanvolix.kryten.ui.module.severe_warning.detail

import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.service.broker.LocationBroker
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.common.LceBasePresenter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class SevereWarningDetailPresenter(
        private val locationUrl: String?,
        private val warningCode: String,
        private val locationBroker: LocationBroker
) : LceBasePresenter<SevereWarningDetailView>(), StateCallback {

    private var locationName: String? = null

    private fun loadWarnings() {
        val single = locationBroker.fetchWarnings(locationUrl)
                .map { optional ->
                    val warningModule = if (optional.isPresent) optional.get() else null
                    val locationName = warningModule?.regionName
                    val warning = warningModule?.findWarning(warningCode)
                    // An active module reports zero extra warnings, so no subtitle is shown;
                    // otherwise countWarnings supplies the total.
                    val moreWarnings = if (warningModule?.data?.isActive == true) {
                        0
                    } else {
                        warningModule?.countWarnings()
                    }
                    Triple(locationName, warning, moreWarnings)
                }
                .observeOn(AndroidSchedulers.mainThread())
        // A result whose warning does not match warningCode counts as empty through the isEmpty
        // check below.
        single.subscribeWithErrorHandling({ warningData ->

                    val (regionName, warning, moreCount) = warningData
                    view?.let { view ->
                        // *** Warning ***
                        locationName = warning!!.html

                        view.showTitle(mLocationName)

                        // *** Subtitle ***
                        if (moreCount != null && moreCount > 1) {
                            // Have more warnings
                            val countForStr = if (warning.hasWarning) moreCount - 1 else moreCount
                            val moreStr = App.requireInstance().resources.getQuantityString(R.plurals.severeWarningMenu_countMoreWarningsForLocation, countForStr, countForStr, regionName)
                            view.showSubtitle(moreStr)
                        }
                    }
                },
                isEmpty = { (_, warning) ->
                    warning == null
                })
    }

    val mLocationName: String?
        get() = locationName

    fun refreshView() {
        // Only switches the view to its empty state; it does not trigger a reload.
        view?.showEmpty()
    }

    override fun onStateChanged(mandatory: Boolean) {
        loadWarnings()
    }

    override fun onActivate() {
        loadWarnings()
    }
}
