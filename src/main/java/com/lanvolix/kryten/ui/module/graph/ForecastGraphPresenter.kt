/*
 * Drives a 48-hour forecast graph in one of two modes, fixed at construction. Without a location
 * it is a summary card: it draws from the model held by the base presenter and checks a remote
 * config flag to show a sponsor footer. With a location it fetches its own data through the
 * location broker and caches it. Both paths end in updateGraph, which pads the temperature range,
 * marks the current hour and scrolls to it. Finding the current hour also re-arms a main-thread
 * handler, so the highlight is recomputed every five minutes while a view and data exist.
 */
package com.lanvolix.kryten.ui.module.graph

import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.lanvolix.kryten.App
import com.lanvolix.kryten.AppConfig
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.module.FortyEightHourlyModule
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.service.broker.LocationBroker
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.common.LceModelBasePresenter
import com.lanvolix.kryten.ui.module.graph.detail.GraphDetailView
import com.lanvolix.kryten.util.ValueFormatter
import mvp.addToPresenter
import app.remoteconfig.RemoteConfigManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * Implements StateCallback so that a state change triggers a new fetch; the location argument
 * decides the mode for the whole life of the instance.
 */
class ForecastGraphPresenter(
    private val locationBroker: LocationBroker,
    private val remoteConfigSource: RemoteConfigManager,
    private val constants: AppConfig,
    private val resources: Resources,
    private val location: Location? = null,
) : LceModelBasePresenter<GraphView, FortyEightHourlyModule>(), StateCallback {

    /**
     * True when no location was given; an instance in this mode never fetches data and depends on
     * the model.
     */
    private val summaryMode: Boolean = location == null
    /**
     * Set only by loadHourlyData, and read only when the base model carries no hourly data.
     */
    private var cachedData: FortyEightHourlyModule.FortyEightHourlyData? = null

    // Re-highlights the current hour whenever a scheduled refresh fires
    private val handler = Handler(Looper.getMainLooper()) {
        // Does nothing when no view is attached or no data exists; findCurrentHourIndex schedules
        // the next message, so the refresh keeps repeating while both are present.
        view?.let { graphView ->
            hourlyData?.let { data ->
                graphView.showCurrentTime(findCurrentHourIndex(data.hours))
            }
        }
        // Returning true marks the message as handled.
        true
    }

    private val hourlyData: FortyEightHourlyModule.FortyEightHourlyData?
        get() {
            // Data from the base presenter's model takes priority over data fetched in detail
            // mode.
            val local = (getModel() as FortyEightHourlyModule?)?.data as FortyEightHourlyModule.FortyEightHourlyData?
            if (local != null) {
                return local
            }
            return cachedData
        }

    /**
     * Casts on every access, so callers need an attached view that is a GraphDetailView; a null
     * view or any other view type makes the cast throw.
     */
    private val fullGraphView: GraphDetailView
        get() = view as GraphDetailView

    /**
     * Returns the first hour whose preceding hour is before now and whose hour plus one is after
     * now, or -1. For 10:00, 11:00, 12:00 at 11:30, index 0 fails because 11:00 is not after
     * 11:30, and index 1 passes. The first hour's predecessor is taken as that hour minus one, so
     * 9:30 gives 0. Before 9:00 or from 13:00 on, the result is -1.
     */
    private fun findCurrentHourIndex(hours: List<FortyEightHourlyModule.HourlyForecast>): Int {
        // An empty list throws IllegalArgumentException, so every caller must supply at least one
        // hour.
        require(hours.isNotEmpty()) { "Hourly data must not be empty" }
        // Every lookup re-arms the five-minute refresh, even when the result is -1.
        scheduleRefresh()
        val now = ValueFormatter.getNow()
        var hourBefore = hours[0].time.minusHours(1)
        for (i in hours.indices) {
            val hour = hours[i].time
            if (hourBefore.isBefore(now) && hour.plusHours(1).isAfter(now)) {
                return i
            }
            hourBefore = hour
        }
        return -1
    }

    private fun loadHourlyData() {
        // Detail mode only; this check also guarantees that location is non-null for the !! below.
        require(!summaryMode) { "Summary mode cannot fetch data" }
        val observable = locationBroker.refreshLocation(location!!)
            .map {
                Triple(
                    it.niceName, it.forecastName,
                    it.getModule(Module.ModuleType.FORTY_EIGHT_HOURLY) as FortyEightHourlyModule?,
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
        // On success the module data, or null, replaces cachedData before the redraw. The isEmpty
        // check treats a missing module, or one without hourly data, as an empty result.
        observable.subscribeWithErrorHandling({ loadResult: Triple<String, String, FortyEightHourlyModule?> ->
            cachedData = loadResult.third?.data as FortyEightHourlyModule.FortyEightHourlyData?
            updateGraph()
        }, isEmpty = { loadResult: Triple<String, String, FortyEightHourlyModule?> ->
            val module = loadResult.third
            module == null || !module.data.hasHourly()
        }, disposeOnSubscribe = false)
    }

    /**
     * A to of -1 marks the open-ended top band and uses the unbound string with only from
     * formatted; otherwise from is passed as a plain number and only to goes through
     * formatKilometresPerHour.
     */
    private fun windRangeText(from: Int, to: Int): String {
        return if (to == -1) {
            resources.getString(R.string.wind_range_unbound, ValueFormatter.formatKilometresPerHour(from))
        } else {
            resources.getString(
                R.string.wind_range,
                from,
                ValueFormatter.formatKilometresPerHour(to)
            )
        }
    }

    private fun updateGraph() {
        // Returns silently until both a view and data exist.
        val localView = view ?: return
        val data = hourlyData ?: return
        val hourlyForecast = data.hours
        // Both stay null when no hour has a temperature, and the view then gets null bounds.
        var minTemperature: Double? = null
        var maxTemperature: Double? = null
        for (i in hourlyForecast.indices) {
            val temperature = hourlyForecast[i].temperature
            // Hours with a null temperature are skipped rather than counted in the range.
            if (temperature != null) {
                minTemperature = if (minTemperature != null) Math.min(minTemperature, temperature) else temperature
                maxTemperature = if (maxTemperature != null) Math.max(maxTemperature, temperature) else temperature
            }
        }
        // Pads the temperature range on each side by half the span, using at least constants.minTemperatureSpan
        // as the span. For example, 2..6 with a smaller minTemperatureSpan gives 0..8.
        if (maxTemperature != null) {
            // minTemperature is always set together with maxTemperature in the loop, so it is non-null here.
            val min = minTemperature!!
            val max = maxTemperature
            val increment = (max - min).coerceAtLeast(constants.minTemperatureSpan.toDouble()) / 2.0
            maxTemperature = max + increment
            minTemperature = min - increment
        }
        val indexOfCurrent = findCurrentHourIndex(hourlyForecast)
        // fullGraph is true only in detail mode; min and max may still be null here.
        localView.setForecast(!summaryMode, hourlyForecast, minTemperature, maxTemperature, indexOfCurrent, data.dataInterval)
        if (indexOfCurrent != -1) {
            // Scrolls one hour before the current one: index 5 scrolls to 4, and for index 0 the
            // max keeps the position at 0.
            localView.scrollToPosition(max(0, indexOfCurrent - 1))
        }
    }

    private fun cancelScheduledRefresh() {
        // This handler is only ever sent code 0, so this removes any pending refresh.
        handler.removeMessages(0)
    }

    private fun scheduleRefresh() {
        // Cancelling first keeps at most one refresh message pending, however often this is
        // called.
        cancelScheduledRefresh()
        handler.sendEmptyMessageDelayed(0, refreshInterval)
    }

    /**
     * Maps each wind legend entry to a label. The bands are contiguous, since each lower bound is
     * one above the previous band's upper bound, and the gale band has no upper bound. Unknown ids
     * give null.
     */
    fun getWindRangeLabel(itemId: Int): String? {
        return when (itemId) {
            R.id.dialogGraphKey_light -> windRangeText(1, constants.forecastDays)
            R.id.dialogGraphKey_regular -> windRangeText(constants.forecastDays + 1, constants.regularWindMaxKmh)
            R.id.dialogGraphKey_moderate -> windRangeText(constants.regularWindMaxKmh + 1, constants.moderateWindMaxKmh)
            R.id.dialogGraphKey_strong -> windRangeText(constants.moderateWindMaxKmh + 1, constants.strongWindMaxKmh)
            R.id.dialogGraphKey_gale -> windRangeText(constants.strongWindMaxKmh + 1, -1)
            else -> null
        }
    }

    /**
     * Uses the data's title, or an empty title when no data is available; needs a GraphDetailView.
     */
    fun showDisclaimer() {
        fullGraphView.showDialog(
            resources.getString(R.string.disclaimer),
            hourlyData?.title ?: ""
        )
    }

    fun openFullGraph() {
        fullGraphView.showProgress()
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK here because the activity is started from the
     * application context rather than from an activity.
     */
    fun openUrl(destinationUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setData(Uri.parse(destinationUrl))
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextCompat.startActivity(App.requireInstance().getApplicationContext(), intent, null);
    }

    /**
     * Drops any refresh left pending from a previous view before attaching; the next updateGraph
     * re-arms it.
     */
    override fun attachView(view: GraphView) {
        cancelScheduledRefresh()
        super.attachView(view)
    }

    /**
     * Detail mode fetches its own data, so an attached view is enough; summary mode keeps the base
     * presenter's readiness rule.
     */
    override fun isReady(): Boolean {
        return if (summaryMode) {
            super.isReady()
        } else hasView()
    }

    override fun onActivate() {
        if (summaryMode) {
            updateGraph()
            // The flag is observed on the main thread because it touches the view. Nothing happens
            // when the flag is false, the view is gone, no data exists or sponsorship is off.
            // Errors are only reported.
            val cprAttributionSubscription = remoteConfigSource.fetchBannerCpr
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { enable: Boolean ->
                        if (hasView() && enable) {
                            hourlyData?.let {
                                // A null sponsorEnabled counts as false.
                                if (it.sponsorEnabled == true) {
                                    if (it.sponsorImageUrl != null)
                                        // The sponsorImageUrl and sponsorDestinationUrl are passed as the footer image and
                                        // its link; without a sponsorImageUrl the default banner is shown.
                                        view!!.showMessage(
                                            hourlyData?.sponsorImageUrl,
                                            hourlyData?.sponsorDestinationUrl
                                        )
                                    else
                                        view!!.clearGraph()
                                }
                            }
                        }
                    },
                    { e: Throwable ->
                        App.requireInstance().ui.report(e, "Failed to fetch config")
                    }
                )
            addToPresenter(cprAttributionSubscription, this)
        } else {
            loadHourlyData()
        }
    }

    /**
     * Ignores the new state and fetches again; like loadHourlyData, it requires detail mode.
     */
    override fun onStateChanged(state: Boolean) {
        loadHourlyData()
    }

    companion object {
        private val logTag = ForecastGraphPresenter::class.java.simpleName
        /**
         * Five minutes, or 300000 ms, between refreshes of the current hour.
         */
        private val refreshInterval = TimeUnit.MINUTES.toMillis(5)
    }
}
