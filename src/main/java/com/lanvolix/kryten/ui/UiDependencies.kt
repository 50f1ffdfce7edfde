/*
 * Bundles the app-wide services a presenter needs into one value, built by UiDependenciesFactory
 * and passed to its presenter factory.
 */
package com.lanvolix.kryten.ui

import android.app.Application
import android.content.res.Resources
import com.lanvolix.kryten.AppConfig
import com.lanvolix.kryten.AppSettings
import com.lanvolix.kryten.service.broker.LocationBroker
import com.lanvolix.kryten.service.location.LocationSource
import com.lanvolix.kryten.util.AnalyticsTracker
import com.lanvolix.kryten.util.NotificationHelper
import com.lanvolix.kryten.util.NzClock
import app.remoteconfig.RemoteConfigManager

/**
 * As a data class it gets equals, copy and destructuring in this constructor order, which
 * UiDependenciesFactory fills by position.
 */
data class UiDependencies(
    val firebaseRemoteConfigSource: RemoteConfigManager,
    val locationBroker: LocationBroker,
    val locationSource: LocationSource,
    val context: Application,
    val errorHandler: ErrorHandler,
    val timeProvider: NzClock,
    val analyticsHelper: AnalyticsTracker,
    val constants: AppConfig,
    val appState: AppSettings,
    val resources: Resources,
    val notificationHelper: NotificationHelper
)
