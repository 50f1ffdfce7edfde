/*
 * Contract through which the presenter pushes forecasts and part-day indicator updates.
 */
package com.lanvolix.kryten.ui.module.long_range

import mvp.MvpView

interface LongRangeView : MvpView<LongRangePresenter> {
    fun setForecasts(data: List<ForecastDisplayModel>, fullSize: Int)

    fun setCurrentPartDayIconIndicator(index: Int)
}
