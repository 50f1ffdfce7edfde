/*
 * View contract for the long-range detail screen: grouped content, title, part-of-day refresh, and
 * the selected date and model.
 */
package com.lanvolix.kryten.ui.module.long_range.detail

import com.lanvolix.kryten.model.ForecastEntry
import com.lanvolix.kryten.model.module.AdvertisementModule
import com.lanvolix.kryten.ui.ErrorView
import com.lanvolix.kryten.ui.module.AdvertHost
import com.lanvolix.kryten.ui.module.long_range.ForecastDisplayModel
import mvp.MvpView
import org.joda.time.DateTime

interface LongRangeDetailView : MvpView<LongRangeDetailPresenter>, ErrorView, AdvertHost {

    fun refreshPartDay()

    fun showModel(model: ForecastEntry?)

    fun showContent()

    fun setTitle(title: String)

    /**
     * Each triple is (source label, display models for that group, optional ad).
     */
    fun setData(data: List<Triple<String, List<ForecastDisplayModel>, AdvertisementModule?>>)

    fun setDate(date: DateTime?)
}
