/*
 * Lets the presenter show the stored snippet order together with the number of included slots.
 */
package com.lanvolix.kryten.ui.module.today_summary.customise

import com.lanvolix.kryten.model.module.TodaySummary
import com.lanvolix.kryten.ui.ErrorView
import mvp.MvpView

interface CustomiseView : MvpView<CustomisePresenter>, ErrorView {
    fun showSnippets(types: Array<TodaySummary.Detail>, includedCount: Int)
}
