/*
 * Decides whether the learn-more banner may appear for a location, and records when it was
 * dismissed. The dismiss time is kept as the repository's weather last sync time, and
 * shouldShowBanner reads it back to space out reappearances.
 */
package com.lanvolix.kryten.ui.module.widget_learn_more

import android.util.Log
import com.lanvolix.kryten.App
import com.lanvolix.kryten.model.Location
import java.util.concurrent.TimeUnit
import widget2.MetWidgetProvider

object WidgetLearnMoreUtils {

    private val TAG = WidgetLearnMoreUtils::class.java.name

    fun resetPopovers() {
        // The weather last sync time set to now here is read by shouldShowBanner as when the banner
        // was last closed.
        App.requireInstance().repository.resetWeatherLastSyncTime()
    }

    fun shouldShowBanner(location: Location): Boolean {
        val app = App.requireInstance()
        val appState = app.repository
        val firstTimeDisplaying = appState.hasDisplayedFirst()

        if (!firstTimeDisplaying) {
            Log.d(TAG, "Still showing popovers. Not showing banner!")
            return false
        }

        if (MetWidgetProvider.hasAnyWidgets(app)) {
            Log.d(TAG, "We have widgets. Not showing banner!")
            return false
        }

        val lastShownTimestamp = appState.getWeatherLastSyncTime()
        Log.d(TAG, "lastShownTimestamp: $lastShownTimestamp")

        // Zero means no dismissal has been recorded, so the waiting period is skipped. Otherwise
        // bannerWidth is used as the number of days to wait.
        if (lastShownTimestamp > 0) {
            val widgetDaysToReappear = app.bus.bannerWidth

            Log.d(TAG, "widgetDaysToReappear: $widgetDaysToReappear")

            if (widgetDaysToReappear <= 0) {
                Log.d(TAG, "widgetDaysToReappear is zero or negative: $widgetDaysToReappear. Not showing banner!")
                return false
            }

            // Whole days, rounded down: dismissed 47 hours ago with a wait of 2 days gives 1 < 2,
            // so the banner stays hidden.
            val daysSinceLastShown = TimeUnit.DAYS.convert(System.currentTimeMillis() - lastShownTimestamp, TimeUnit.MILLISECONDS)
            Log.d(TAG, "daysSinceLastShown: $daysSinceLastShown")

            if (daysSinceLastShown < widgetDaysToReappear) {
                Log.d(TAG, "$daysSinceLastShown < $widgetDaysToReappear. Not showing banner!")
                return false
            }
        }

        if (location.isCurrentLocation) {
            return true
        } else {
            // Blocks the calling thread until the first location list is emitted. Only the first
            // saved location, matched by niceName, qualifies.
            val locationList = appState.observeLocations().blockingFirst()
            val favLocation = locationList.firstOrNull()
            if (favLocation != null && favLocation.niceName == location.niceName) {
                return true
            }
            return false
        }
    }
}
