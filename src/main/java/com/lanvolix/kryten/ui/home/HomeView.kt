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
  fun restartAtSplash()

  /**
   * Hide the spinner.
   */
  fun showNationalWeather()

  /**
   * Show the refreshing indicator.
   */
  fun showWidgetsLearnMore()

  /**
   * Hide refreshing indicator
   */
  fun showCprInstructions()

  /**
   * Enable the menu.
   *
   * @param editMode - should the menu be enabled
   */
  fun refreshLocationList(editMode: Boolean)

  /**
   * Show the selected module
   *
   * @param moduleType current module to show
   */
  fun showModule(moduleType: Module.ModuleType, forecastLocation: Location?, url: String?)

  /**
   * Show a placeholder screen when there are no locations to show
   */
  fun showLicense()

  /**
   * Show the location picker
   */
  fun openNotificationSettings()

  /**
   * Enables whether the top frame can be swiped.
   *
   * @param enabled
   */
  fun confirmLocationEnabled(enabled: Boolean)

  /**
   * Show the home Screen
   */
  fun showHome()

  /**
   * Show the settings screen
   */
  fun showCustomiseModules()

  /**
   * Show the search screen
   */
  fun showLocationPermissionError()

  /**
   * Update the view when an error has occurred.
   */
  fun showFirstTimeCustomisePopover()

  /**
   * Update the view when there are no saved user locations.
   */
  fun showWidgetsPopover()

  /**
   * Show a dialog.
   */
  fun openPlayStore()

  /**
   * Update the views with the valid location data.
   */
  fun hideMultiDayForecast()

  /**
   * Closes the menu.
   */
  fun showFindLocation()

  fun getCurrentTab(): Int

  fun showNotificationPermissionError()

  fun selectTab(position: Int, selected: Boolean)

  /**
   * Takes prepared HomeLocationItem rows, unlike showLocations, which takes raw Location models
   * plus positions.
   */
  fun showLocationList(locations: List<HomeLocationItem>)

  /**
   * Show the given locations.
   */
  fun showLocations(locations: List<Location>, titleRes: Int, descriptionRes: Int, hasLocationSettings: Boolean)

  /**
   * Takes already resolved text, not a string resource id.
   */
  fun showMessage(message: String)

  /**
   * Show the title.
   *
   * @param message
   */
  fun showRecommendedUpdate(message: String)

  /**
   * Show the subtitle, text under the location header title.
   */
  fun showFirstTimeYourLocationPopover(message: CharSequence)

  /**
   * Show date time.
   */
  fun showHazards(forecastInstant: DateTime?)

  /**
   * Show select a tab to display.
   *
   * @param labelRes
   */
  fun setEditButtonLabel(labelRes: Int)

  /**
   * Show warning message.
   *
   * @param forecastEntry
   */
  fun showHeatAlert(forecastEntry: ForecastEntry?)

  /**
   * Refresh the module.
   */
  fun showNotifications()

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
   * @param dailyForecasts
   */
  fun showMultiDayForecast(dailyForecasts: List<LongRangeForecastModule.LongRangeForecastDetail?>)
  /**
   * Show header.
   */
  fun showFirstTimeDefaultedLocationsPopover()

  /**
   * Ask about background location for location widgets.
   */
  fun askBackgroundLocation()

  /**
   * Show the notifications prompt.
   */
  fun showNotificationsPrompt()
}
