/*
 * Defines what the severe-warning presenter asks of its view: show a summary with colour resource
 * ids, show the list items, and share a warning's text.
 */
package com.lanvolix.kryten.ui.module.severe_warning

import app.list.ListItem
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.ui.warning.WeatherWarnLevel
import mvp.MvpView

interface WarningView : MvpView<SevereWarningPresenter> {

    fun setSummary(backgroundColorId: Int, summary: String, summaryColorId: Int)

    fun showItems(items: List<ListItem>, hasWarnings: Boolean)

    fun shareWarning(warning: String, subject: String, app: App)

    /**
     * Each row carries its own callbacks; a null callback means the title tap or share action is
     * not offered for that warning.
     */
    data class SevereWarningItem(
        val name: String,
        val icon: Int,
        val warnLevel: WeatherWarnLevel,
        val expanded: Boolean,
        val onTitleClick: (() -> Unit)?,
        val onShareClick: (() -> Unit)?,
        val markdown: String,
        val detailMarkdown: String,
        val share: String
    ) :
        ListItem {
        // The view type ties each item to the severe-weather detail row.
        override val viewType = R.id.itemType_module_severeWeather_detail
    }
}
