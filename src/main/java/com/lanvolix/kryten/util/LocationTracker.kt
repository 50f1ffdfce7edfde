/*
 * Decides whether location notifications still match where the device is. track gets one fix and
 * compares it with the stored location and with the age of the notification timestamp. When either
 * has moved on, it fetches location info, updates each enabled NotificationType's subscription
 * through adsManager and saves the new point. Failures and a missing permission can switch every
 * type off unless ignoreErrors is set, which also forces a success result.
 */
package com.lanvolix.kryten.util

import androidx.work.ListenableWorker
import com.lanvolix.kryten.App
import com.lanvolix.kryten.model.GeoPoint
import com.lanvolix.kryten.service.dto.tagFor
import com.lanvolix.kryten.ui.notifications.NotificationType
import com.lanvolix.kryten.ui.notifications.isEnabled
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class LocationTracker(private val app: App, private val ignoreErrors: Boolean = false) {

    private val prefs get() = app.repository

    /**
     * Turns off current-location notifications for every NotificationType, not only the enabled
     * ones.
     */
    private fun disableNotifications() {
        NotificationType.values().forEach {
            app.adsManager.setCurrentLocationNotifications(it, false)
        }
    }

    fun track(): ListenableWorker.Result {
        log("START")

        var result: ListenableWorker.Result
        if (!prefs.isLocationGranted) {
            log("Background location permission denied")

            if (!ignoreErrors) {
                disableNotifications()
            }

            result = ListenableWorker.Result.success()
        } else {
            // Stays true while no location was obtained, then follows the expiry state
            var unsubscribe = true
            result = try {
                // Blocks for the first location; after 25 seconds the timeout error lands in the
                // catch below.
                val newLocation = app.locationProvider
                    .getLocationObservable()
                    .timeout(25, TimeUnit.SECONDS)
                    .firstOrError()
                    .blockingGet()
                val newGeoPoint = GeoPoint.fromLocation(newLocation)
                val oldGeoPoint = prefs.currentLocation

                // Distance is in metres and radiusKm in kilometres: with radiusKm 5, a move of
                // 6200 m counts as a change, and no stored location always counts as changed.
                val hasChanged = oldGeoPoint
                    ?.let {
                        val d = newLocation.distanceTo(it.toLocation())
                        d > app.config.radiusKm * 1000
                    } ?: true
                val hasExpired: Boolean = System.currentTimeMillis() - prefs.notificationCurrentLocationTimestamp >
                        app.config.dayMillis
                // From here on, an exception disables notifications only if the subscription has
                // also expired.
                unsubscribe = hasExpired

                log(
                    "Locations:\n" +
                            "new=$newGeoPoint\n" +
                            "old=$oldGeoPoint\n" +
                            "changed=$hasChanged expired=$hasExpired"
                )
                if (hasChanged || hasExpired) {
                    // get() throws if the broker returns an empty Optional, and the catch treats
                    // that as a failure.
                    val locationInfo = app.broker.fetchLocationInfo(newGeoPoint)
                        .blockingGet().get()

                    val isKnown = locationInfo.location != null
                    log("Location info retrieved: known=$isKnown")

                    NotificationType.values().forEach {
                        if (it.isEnabled(prefs)) {
                            // An unknown location gives a null tag and isKnown false for each
                            // enabled type.
                            val newTag = locationInfo.location?.subscriptionTags?.let { subscriptionTags ->
                                subscriptionTags.tagFor(it)
                            }
                            log("New tag for $it = $newTag")
                            app.adsManager.setCurrentLocationNotifications(it, isKnown, newTag)
                        }
                    }

                    prefs.saveCurrentLocation(newGeoPoint)
                }

                ListenableWorker.Result.success()
            } catch (e: Exception) {
                log("EXCEPTION (ignoreErrors=$ignoreErrors unsubscribe=$unsubscribe): $e")

                if (!ignoreErrors && unsubscribe) {
                    disableNotifications()
                }

                ListenableWorker.Result.failure()
            }
        }

        log("FINISH\n")
        // With ignoreErrors the result is always success, even after an exception.
        if (ignoreErrors) {
            result = ListenableWorker.Result.success()
        }
        return result
    }

    fun startAsync() {
        // Runs track on the IO scheduler and discards its result.
        Single.fromCallable { track() }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    private fun log(msg: String) {
        prefs.appendDebugLog(msg)
    }

}
