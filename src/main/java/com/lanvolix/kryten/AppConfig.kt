/*
 * Declares the tuning values the app reads through App.config: timeouts, intervals, weather
 * thresholds, map limits, location settings and cache size. A different implementation can stand
 * in for DefaultAppConfig. Durations come in mixed forms: millisecond Longs, amount and TimeUnit
 * pairs, one value in seconds and one in minutes, so check each member's unit.
 */
package com.lanvolix.kryten

import android.util.Pair
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.model.LatLngBounds
import com.lanvolix.kryten.model.module.TodaySummary
import java.util.concurrent.TimeUnit

interface AppConfig {
	val minTemperatureSpan: Int
	val radiusKm: Int
	val debounce: Long
	val decimalPlaces: Int
	val maxTodaySummarySnippets: Int
	val defaultWidgetOpacity: Float
	val dayMillis: Long
	val minItems: Int
	val trafficCameraCount: Int
	val heaviestRainThreshold: Int
	val fineLocationPermission: String
	val maxTideLocations: Int
	val locationRequest: LocationRequest
	/**
	 * In each android.util.Pair of this kind, first is the amount and second is its TimeUnit.
	 */
	val sessionTimeout: Pair<Int, TimeUnit>
	val forecastHours: Int
	val regularWindMaxKmh: Int
	val maxLocationAge: Pair<Int, TimeUnit>
	val sampleIntervalSeconds: Long
	val forecastDays: Int
	val locationChangeMetres: Int
	val priority: Int
	val strongWindMaxKmh: Int
	val highRainThreshold: Int
	val refreshInterval: Pair<Int, TimeUnit>
	val mapZoomRange: Pair<Int, Int>
	val pollInterval: Long
	val longRangeForecastRows: Int
	val regionBounds: LatLngBounds
	val maxTemperature: Int
	val moderateWindMaxKmh: Int
	val hoursPerPartDay: Int
	val highlightAllMarkersZoom: Int
	val locationsRefreshMinutes: Int
	val staleTimeout: Pair<Int, TimeUnit>
	val maxSpeed: Float
	val cacheSize: Long
	val defaultTodaySummarySnippets: Array<TodaySummary.Detail>
	val minTemperature: Int
	val coarseLocationPermission: String
	val widgetStaleAfter: Pair<Int, TimeUnit>

	object Holder
}
