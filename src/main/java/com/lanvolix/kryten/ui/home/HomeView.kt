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
   * Restart at the splash screen.
   */
  fun restartAtSplash()

  /**
   * Show the National Weather screen.
   */
  fun showNationalWeather()

  /**
   * Show the widgets Learn More screen.
   */
  fun showWidgetsLearnMore()

  /**
   * Show the CPR instructions
   */
  fun showCprInstructions()

  /**
   * Refresh the location list.
   *
   * @param editMode - whether the list is in edit mode
   */
  fun refreshLocationList(editMode: Boolean)

  /**
   * Show the selected module
   *
   * @param moduleType current module to show
   */
  fun showModule(moduleType: Module.ModuleType, forecastLocation: Location?, url: String?)

  /**
   * Show the license screen
   */
  fun showLicense()

  /**
   * Open the notification settings
   */
  fun openNotificationSettings()

  /**
   * Ask to confirm turning location on or off.
   *
   * @param enabled
   */
  fun confirmLocationEnabled(enabled: Boolean)

  /**
   * Show the home Screen
   */
  fun showHome()

  /**
   * Show the customise modules screen
   */
  fun showCustomiseModules()

  /**
   * Show the location permission error
   */
  fun showLocationPermissionError()

  /**
   * Show the first-time customise popover.
   */
  fun showFirstTimeCustomisePopover()

  /**
   * Show the widgets popover.
   */
  fun showWidgetsPopover()

  /**
   * Open the Play Store.
   */
  fun openPlayStore()

  /**
   * Hide the multi-day forecast.
   */
  fun hideMultiDayForecast()

  /**
   * Show the find location screen.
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
   * Show the recommended update.
   *
   * @param message
   */
  fun showRecommendedUpdate(message: String)

  /**
   * Show the first-time your-location popover.
   */
  fun showFirstTimeYourLocationPopover(message: CharSequence)

  /**
   * Show the hazards for the given time.
   */
  fun showHazards(forecastInstant: DateTime?)

  /**
   * Set the edit button label.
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
   * Show the notifications screen.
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
   * Show the first-time defaulted-locations popover.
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
