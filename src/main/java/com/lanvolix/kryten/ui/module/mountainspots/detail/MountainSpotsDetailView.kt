/*
 * Defines what the presenter calls: showDaySections gets the ordered day list and whether a
 * summary exists, and showSummary gets the stored text on request. DayItem and SpotDetail are list
 * items whose view types pick their row layouts.
 */
package com.lanvolix.kryten.ui.module.mountainspots.detail

import com.lanvolix.kryten.R
import com.lanvolix.kryten.ui.ErrorView
import com.lanvolix.kryten.ui.module.AdvertHost
import com.lanvolix.kryten.ui.widget.HorizontalTableView
import com.lanvolix.kryten.util.Indexed
import app.list.ListItem
import mvp.MvpView

interface MountainSpotsDetailView : MvpView<MountainSpotsDetailPresenter>, ErrorView, AdvertHost {
    fun showDaySections(
        days: List<MountainSpotsDetailView.DayItem>,
        hasSummary: Boolean
    )

    fun showSummary(summary: String)

    /**
     * date holds the already formatted day header, not a date value.
     */
    data class DayItem(val date: String, val content: List<ListItem>) : ListItem {
        override val viewType: Int
            get() = R.id.viewType_mountain_day
    }

    /**
     * Each entry pairs an indexed time label and an indexed measure header with the displayed
     * value.
     */
    data class SpotDetail(val entries: List<HorizontalTableView.TableData.Entry<Indexed<CharSequence>, Indexed<CharSequence>, CharSequence>>) :
        ListItem {
        override val viewType: Int
            get() = R.id.viewType_mountain_spot_detail
    }
}
