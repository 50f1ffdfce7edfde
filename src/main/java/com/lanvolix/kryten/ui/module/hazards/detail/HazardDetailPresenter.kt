/*
 * Loads the hazards of one location when activated, and again on every state change, and turns
 * them into list items for HazardDetailView. Each load refreshes the location through the broker
 * and maps it to a pair holding a valid-from time and the items. It then switches to the main
 * thread before calling the view. With no time it reads today's conditions and uses sunrise as
 * valid-from. With a time it searches the long-range forecasts for an entry with a matching start.
 */
package com.lanvolix.kryten.ui.module.hazards.detail

import android.content.res.Resources
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R.id as GraphIds
import com.lanvolix.kryten.model.HazardInfo
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.module.LongRangeForecastModule
import com.lanvolix.kryten.model.module.Module.ModuleType
import com.lanvolix.kryten.model.module.ZaldaDor
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.common.LceBasePresenter
import app.util2.isNotNullOrEmpty
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import app.list.ListItem
import items.ListItemFactory
import org.joda.time.DateTime

class HazardDetailPresenter(
    private var resources: Resources,
    private val location: Location,
    private val time: DateTime?
) :
    LceBasePresenter<HazardDetailView>(), StateCallback {

    override fun onActivate() {
        loadHazards()
    }

    private fun loadHazards() {
        // The pair's first value is the valid-from time, typed Any?, and the second is the built
        // items.
        val source: Single<Pair<Any?, List<ListItem>>> =
            App.requireInstance().broker.refreshLocation(location)
                .map {
                    loadHazardData(
                        it
                    )
                }.observeOn(AndroidSchedulers.mainThread())
        source.subscribeWithErrorHandling(
            {
                // Captured once; if the view is detached the result is dropped.
                val view = this.view
                when {
                    view == null -> Unit
                    it.second.isEmpty() -> view.showEmpty()
                    else -> view.showHazards(it.second, it.first as? DateTime)
                }
            },
            // the empty state is handled in doOnSuccess
            isEmpty = { false }
        )
    }

    /**
     * The flag is ignored; any state change triggers a full reload.
     */
    override fun onStateChanged(isDeveloper: Boolean) {
        loadHazards()
    }

    private fun loadHazardData(location: Location): Pair<Any?, List<ListItem>> {
        // Typed Any? because it holds either the sunrise value or a forecast's DateTime start.
        var validFrom: Any? = null
        var hazardInfo: HazardInfo? = null
        if (time == null) {
            val module: ZaldaDor? = location.getModule(ModuleType.TODAY_CONDITIONS)
            val data = module?.data
            if (module == null || data == null) {
                hazardInfo = null
            } else {
                hazardInfo = data.hazard
                validFrom = data.sunrise
            }
        } else {
            val forecastModule: LongRangeForecastModule? =
                location.getModule(ModuleType.LONG_RANGE_FORECAST)
            val forecastData = forecastModule?.data
            val forecasts = forecastData?.forecasts
            if (forecastModule == null || forecastData == null || forecasts == null) {
                hazardInfo = null
            } else {
                var forecastStart: DateTime? = null
                // the last forecast starting at the requested time wins
                for (forecast in forecasts) {
                    // isEqual compares instants, so the same moment expressed in another zone
                    // still matches. If nothing matches, both values stay null, the list comes
                    // back empty and showEmpty follows.
                    if (forecast.start.isEqual(time)) {
                        hazardInfo = forecast.hazard
                        forecastStart = forecast.start
                    }
                }
                validFrom = forecastStart
            }
        }
        return Pair(validFrom, buildHazardItems(hazardInfo))
    }

    private fun buildHazardItems(hazardInfo: HazardInfo?): List<ListItem> {
         // Gives an empty list when the info is null or has no hazards, even if a disclaimer
         // exists. For example, two hazards plus a disclaimer give three items: both hazards
         // first, then the text row.
         if (hazardInfo?.hazards?.isNotEmpty() == true) {
             val result = mutableListOf<ListItem>()
             hazardInfo.hazards?.forEach {
                 result.add(
                     HazardDetailView.HazardViewModelItem(
                         it.title,
                         it.description,
                         it.type
                     )
                 )
             }
             hazardInfo.hazardsDisclaimer?.let {
                 if (it.isNotNullOrEmpty()) {
                     // Uses the text item type, which the controller renders with TextItemHolder.
                     result.add(ListItemFactory.create(GraphIds.itemType_text, it))
                 }
             }
             return result
        }
        return listOf()
    }
}
