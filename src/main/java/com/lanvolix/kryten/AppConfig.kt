package com.lanvolix.kryten

import android.util.Pair
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.model.LatLngBounds
import com.lanvolix.kryten.model.module.TodaySummary
import java.util.concurrent.TimeUnit

/**
 * Values read across the app. App.createConfig returns DefaultAppConfig unless overridden. Pair
 * values hold an amount and its TimeUnit; debounce, pollInterval and dayMillis are already in
 * milliseconds.
 */
interface AppConfig {
	val retryDelay: Int
	val radiusKm: Int
	val debounce: Long
	val decimalPlaces: Int
	val bandCount: Int
	val thresholdRatio: Float
	val dayMillis: Long
	val minItems: Int
	val retryCount: Int
	val listLimit: Int
	val fineLocationPermission: String
	val batchSize: Int
	val locationRequest: LocationRequest
	val sessionTimeout: Pair<Int, TimeUnit>
	val forecastHours: Int
	val maxWindowDays: Int
	val locationTimeout: Pair<Int, TimeUnit>
	val sampleIntervalSeconds: Long
	val forecastDays: Int
	val maxItemsPerPage: Int
	val priority: Int
	val maxFavourites: Int
	val pageSize: Int
	val refreshInterval: Pair<Int, TimeUnit>
	val timeRange: Pair<Int, Int>
	val pollInterval: Long
	val attemptLimit: Int
	val regionBounds: LatLngBounds
	val maxTemperature: Int
	val maxSearchResults: Int
	val maxTags: Int
	val maxTrendDays: Int
	val iconSize: Int
	val staleTimeout: Pair<Int, TimeUnit>
	val maxSpeed: Float
	val cacheSize: Long
	val cardTypes: Array<TodaySummary.Detail>
	val minTemperature: Int
	val coarseLocationPermission: String
	val backoffTimeout: Pair<Int, TimeUnit>

	object Holder
}
