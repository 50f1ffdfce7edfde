package com.lanvolix.kryten.ui.home

import com.lanvolix.kryten.model.ForecastEntry
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.module.LongRangeForecastModule
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.ui.PermissionRequester
import com.lanvolix.kryten.ui.home.location.HomeLocationItem
import com.lanvolix.kryten.ui.home.view.MenuViewer
import mvp.MvpView
import org.joda.time.DateTime

/**
 * View for the Home screen.
 */
interface HomeView : MvpView<HomePresenter>, PermissionRequester {

  /**
   * Show a spinner.
   */
  fun showLoading()

  /**
   * Hide the spinner.
   */
  fun hideLoading()

  /**
   * Show the refreshing indicator.
   */
  fun showRefreshing()

  /**
   * Hide refreshing indicator
   */
  fun hideRefreshing()

  /**
   * Enable the menu.
   *
   * @param enabled - should the menu be enabled
   */
  fun setMenuEnabled(enabled: Boolean)

  /**
   * Show the selected module
   *
   * @param module current module to show
   */
  fun showModule(module: Module.ModuleType, location: Location?, menuTitle: String?)

  /**
   * Show a placeholder screen when there are no locations to show
   */
  fun showNoLocation()

  /**
   * Show the location picker
   */
  fun showLocationPicker()

  /**
   * Enables whether the top frame can be swiped.
   *
   * @param enabled
   */
  fun setSwipeEnabled(enabled: Boolean)

  /**
   * Show the home Screen
   */
  fun showHome()

  /**
   * Show the settings screen
   */
  fun showSettings()

  /**
   * Show the search screen
   */
  fun showSearch()

  /**
   * Update the view when an error has occurred.
   */
  fun showError()

  /**
   * Update the view when there are no saved user locations.
   */
  fun showEmpty()

  /**
   * Show a dialog.
   */
  fun showDialog()

  /**
   * Update the views with the valid location data.
   */
  fun showContent()

  /**
   * Closes the menu.
   */
  fun close()

  fun getCurrentTab(): Int

  fun showMenu()

  fun setTabVisible(tabId: Int, visible: Boolean)

  /**
   * Takes prepared HomeLocationItem rows, unlike showLocations, which takes raw Location models
   * plus positions.
   */
  fun showLocationList(locations: List<HomeLocationItem>)

  /**
   * Show the given locations.
   */
  fun showLocations(locations: List<Location>, position: Int, previousPosition: Int, animate: Boolean)

  /**
   * Takes already resolved text, not a string resource id.
   */
  fun showMessage(message: String)

  /**
   * Show the title.
   *
   * @param title
   */
  fun showTitle(title: String)

  /**
   * Show the subtitle, text under the location header title.
   */
  fun showSubtitle(subTitle: CharSequence)

  /**
   * Show date time.
   */
  fun showDate(dateTime: DateTime?)

  /**
   * Show select a tab to display.
   *
   * @param tab
   */
  fun showTab(tab: Int)

  /**
   * Show warning message.
   *
   * @param warning
   */
  fun showWarning(warning: ForecastEntry?)

  /**
   * Refresh the module.
   */
  fun refresh()

  /**
   * Show content as a view
   *
   * @param position
   * @param completion
   */
  fun showView(position: MenuViewer.MenuPosition, completion: Runnable? = null)

  /**
   * Display items as a list
   *
   * @param items
   */
  fun showMenuItems(items: List<LongRangeForecastModule.LongRangeForecastDetail?>)
  /**
   * Show header.
   */
  fun showHeader()

  /**
   * Ask about background location for location widgets.
   */
  fun showProgress()

  /**
   * Show the notifications prompt.
   */
  fun showFooter()
}
