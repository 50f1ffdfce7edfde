/*
 * Drives the location step of the tour.
 */
package tour

import com.lanvolix.kryten.App
import com.lanvolix.kryten.AppSettings
import com.lanvolix.kryten.service.location.LocationSource
import com.lanvolix.kryten.ui.PermissionCallback
import com.lanvolix.kryten.ui.PermissionRequester
import com.lanvolix.kryten.ui.common.LceBasePresenter
import widget2.MetWidgetProvider

/**
 * When activated, it finishes right away if the device has no location feature or location use is
 * already on. Otherwise it waits for the continue button, then either requests permission through
 * the view or, if permission is already granted, turns location use on. Every path ends in
 * completeLocationSetup, which sets isFirstTime and tells the view to navigate.
 */
class TourPresenter(private val locationSource: LocationSource, private val appState: AppSettings) : LceBasePresenter<TourView>(), PermissionCallback {
    override fun onActivate() {
        if (!locationSource.hasLocationFeature() || appState.isUseLocation) {
            completeLocationSetup()
        }
    }

    override fun setLocationEnabled(isEnabled: Boolean) {}

    fun continueFromLocation() {
        requestLocationAccess()
    }

    private fun requestLocationAccess() {
        if (!appState.isLocationPermissionGranted) {
            // When user-location widgets exist, all permission types are requested; otherwise only
            // location is requested. With no attached view, nothing is requested.
            view?.requestPermission(if (MetWidgetProvider.hasUserLocationWidgets(App.requireInstance())) PermissionRequester.PermissionType.All else PermissionRequester.PermissionType.Location)
        } else {
            appState.isUseLocation = true
            completeLocationSetup()
        }
    }

    private fun completeLocationSetup() {
        // isFirstTime is set to true on every finishing path before the view is asked to move on.
        appState.isFirstTime = true
        view?.navigateNext()
    }

    override fun onRequestRationale() {}

    override fun onPermissionResults(results: Map<PermissionRequester.PermissionType, PermissionCallback.PermissionResult>) {
        // Location use is turned on if any requested permission was granted, so a request for All
        // with only a non-location grant still sets it to true. The results are then passed to
        // appState, and the tour finishes whatever they are.
        appState.isUseLocation = results.containsValue(PermissionCallback.PermissionResult.Granted)
        appState.onPermissionsResult(results)
        completeLocationSetup()
    }
}
