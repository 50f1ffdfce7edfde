/*
 * Holds the fixed values App uses unless a subclass's createConfig returns another AppConfig.
 */
package com.lanvolix.kryten

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.util.Pair
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.lanvolix.kryten.model.module.TodaySummary
import java.util.concurrent.TimeUnit

class DefaultAppConfig : AppConfig {
	override val sessionTimeout = Pair(2, TimeUnit.MINUTES)
	override val staleTimeout = Pair(36, TimeUnit.HOURS)
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes, the OkHttp disk cache limit set in App.createCache.
	 */
	override val cacheSize = 10 * 1024 * 1024L
	/**
	 * Both debounce and pollInterval are milliseconds: 500 and 60,000.
	 */
	override val debounce = TimeUnit.MILLISECONDS.toMillis(500)
	override val pollInterval = TimeUnit.MINUTES.toMillis(1)
	override val trafficCameraCount = 3
	override val longRangeForecastRows = 3
	override val forecastDays = 14
	override val regularWindMaxKmh = 29
	override val moderateWindMaxKmh = 39
	override val strongWindMaxKmh = 62
	override val minItems: Int
		get() = 2
	override val highRainThreshold = 6
	override val heaviestRainThreshold = 25
	override val minTemperature = -10
	override val maxTemperature = 40
	override val forecastHours = 24
	override val minTemperatureSpan = 5
	override val priority = 1
	override val radiusKm = 5
	/**
	 * Built once per config instance. The interval asks for updates every 600,000 ms, while a
	 * fastest interval of 0 accepts updates as fast as any other requester receives them.
	 */
	override val locationRequest: LocationRequest = LocationRequest.create().apply {
		setInterval(TimeUnit.MINUTES.toMillis(10))
		setFastestInterval(0)
		setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
	}
	override val maxLocationAge = Pair(10, TimeUnit.MINUTES)
	override val widgetStaleAfter = Pair(15, TimeUnit.MINUTES)
	/**
	 * 2 * 30 + 15 = 75 minutes.
	 */
	override val refreshInterval = Pair(2 * 30 + 15, TimeUnit.MINUTES)
	override val highlightAllMarkersZoom: Int
		get() = 7
	override val mapZoomRange: Pair<Int, Int>
		get() = Pair(5, 11)
	/**
	 * The builder keeps the narrower longitude span that covers both points. From 165.5 east
	 * across 180 to -178.8 is 15.7 degrees, so the box runs from southwest (-47.7, 165.5) to
	 * northeast (-34.8, -178.8), crossing the antimeridian.
	 */
	override val regionBounds: LatLngBounds =
		LatLngBounds.Builder().apply {
			include(LatLng(-34.8, 165.5))
			include(LatLng(-47.7, -178.8))
		}.build()
	override val coarseLocationPermission = ACCESS_COARSE_LOCATION
	override val fineLocationPermission = ACCESS_FINE_LOCATION
	override val decimalPlaces: Int
		get() = 3
	override val hoursPerPartDay: Int
		get() = 6
	override val defaultWidgetOpacity: Float
		get() = 0.70f
	override val locationChangeMetres: Int
		get() = 50
	override val locationsRefreshMinutes: Int
		get() = 5
	private val gridColumns: Int
		get() = 2
	override val maxTodaySummarySnippets: Int
		get() = 3
	/**
	 * A getter, so each read returns a new array, and a caller changing its copy does not affect
	 * later reads.
	 */
	override val defaultTodaySummarySnippets: Array<TodaySummary.Detail>
		get() = arrayOf(
			TodaySummary.Detail.FeelsLike,
			TodaySummary.Detail.LayersOfClothing,
			TodaySummary.Detail.FireDanger
		)
	private val minConfidence: Float
		get() = 0.10f
	override val maxTideLocations: Int
		get() = 5
	override val sampleIntervalSeconds: Long
		get() = 30
	override val maxSpeed: Float
		get() = 150f
	override val dayMillis: Long
		get() = TimeUnit.HOURS.toMillis(24)
}
