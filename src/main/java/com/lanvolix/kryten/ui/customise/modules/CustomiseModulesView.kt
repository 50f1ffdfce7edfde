/*
 * Contract the presenter uses to show the module list and to report that saving finished.
 */
package com.lanvolix.kryten.ui.customise.modules

import com.lanvolix.kryten.model.HazardSummary
import com.lanvolix.kryten.ui.ErrorView
import mvp.MvpView

interface CustomiseModulesView : MvpView<CustomiseModulesPresenter>, ErrorView {

	fun showModules(orderedModules: List<HazardSummary>)

	fun onCustomiseFinished()
}
