/*
 * Declares what the fire weather detail presenter calls on its screen, all marked for the main
 * thread. It also defines the two row types the presenter builds, a per-day forecast row and a
 * summary footer row, which are told apart by their view type ids.
 */
package com.lanvolix.kryten.ui.module.fire_weather.detail

import app.list.ListItem
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.MainThread
import com.lanvolix.kryten.R
import com.lanvolix.kryten.ui.ErrorView
import com.lanvolix.kryten.ui.module.AdvertHost
import mvp.MvpView

interface FireWeatherDetailView : MvpView<FireWeatherDetailPresenter>, ErrorView, AdvertHost
{
    @MainThread
    fun showInfoDialog()

    @MainThread
    fun showSubtitle(text: String?)

    @MainThread
    fun setData(items: List<ListItem>)

    // endDates receives the presenter's info strings, and restrictions is true only when that list
    // is non-empty.
    @MainThread
    fun showInfo(endDates: List<String>, restrictions: Boolean)

    @MainThread
    fun showEmpty()


    // One row per forecast entry. Fields stay null where the source data lacks them. The colour
    // and icon fields come from the restriction and danger level lookups.
    data class FireWeatherViewModelItem(
            val date: String?,
            val fireSeasonBody: String?,
            val fireSeasonRestriction: String?,
            @ColorInt val fireSeasonRestrictionColour: Int?,
            val fireDangerPeriods: String?,
            val fireDangerBody: String?,
            val fireDangerObservation: String?,
            @DrawableRes val fireDangerIconResId: Int?,
            @ColorInt val fireDangerObservationColour: Int?
    ) : ListItem
    {
        override val viewType: Int = R.id.itemType_module_fireWeather_detail
    }
    // Holds the module summary and is added after all forecast rows.
    data class FireWeatherFooterViewModelItem(val text: String) : ListItem
    {
        override val viewType: Int = R.id.itemType_module_fireWeather_footer
    }
}
