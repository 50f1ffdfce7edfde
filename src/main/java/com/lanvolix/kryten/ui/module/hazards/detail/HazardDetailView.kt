/*
 * Declares what a hazard detail screen must offer: a list of hazard rows with an optional
 * timestamp, an empty state, and the row model it renders.
 */
package com.lanvolix.kryten.ui.module.hazards.detail

import app.list.ListItem
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.HazardType
import com.lanvolix.kryten.ui.ErrorView
import mvp.MvpView
import org.joda.time.DateTime

interface HazardDetailView : MvpView<HazardDetailPresenter>, ErrorView {

    fun showHazards(hazardItems: List<ListItem>, at: DateTime?)

    fun showEmpty()

    data class HazardViewModelItem(
        val title: String,
        val body: String,
        val type: HazardType?
    ) : ListItem {
        override val viewType: Int = R.id.itemType_module_hazard_detail
    }
}
