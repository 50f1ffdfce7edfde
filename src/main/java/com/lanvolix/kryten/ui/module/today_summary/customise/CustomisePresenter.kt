/*
 * Keeps the today-summary snippet selection in step between the settings store and the customise
 * screen. onActivate gives the view the stored snippets and the configured slot count. The screen
 * reports each finished drag through setSnippets, and the last reported selection is saved, with
 * an analytics event, only when back is pressed.
 */
package com.lanvolix.kryten.ui.module.today_summary.customise

import com.lanvolix.kryten.AppConfig
import com.lanvolix.kryten.AppSettings
import com.lanvolix.kryten.model.module.TodaySummary
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.common.LceBasePresenter
import com.lanvolix.kryten.util.AnalyticsTracker
import java.util.Arrays

class CustomisePresenter(private val appState: AppSettings,
                         private val constants: AppConfig,
                         private val analyticsAdapter: AnalyticsTracker)
    : LceBasePresenter<CustomiseView>(),
        StateCallback {

    /**
     * Stays null until a drag has been reported, so leaving without dragging writes nothing.
     */
    private var filterTypes: Array<TodaySummary.Detail>? = null

    override fun onActivate() {
        val view = requireNotNull(view)
        val types = appState.todaySummarySnippets
        view.showSnippets(types, constants.maxTodaySummarySnippets)
        view.setState(1)
    }

    override fun onStateChanged(active: Boolean) {
    }

    override fun onBackPressed(): Boolean {
        filterTypes?.let {
            appState.setTodaySummarySnippets(it)
            analyticsAdapter.newEvent("snippets_customised")
                    .addString("item_selection", Arrays.toString(filterTypes))
                    .send()
        }
        return super.onBackPressed()
    }

    fun setSnippets(snippets: List<TodaySummary.Detail>) {
        filterTypes = snippets.toTypedArray()
    }
}
