/*
 * Loads the location's long-range forecast on the io scheduler, splits it into labelled per-source
 * groups, each with an optional ad, and hands them to the view on the main thread. The order is
 * loadData, then buildData, then setData, setTitle, an optional loadAd and finally refreshView.
 * refreshView arms a main-looper Handler message that fires at the next part-of-day change and
 * re-arms itself. Detaching the view removes the pending message. The presenter also passes itself
 * to the display models as date and model listener, so their callbacks are forwarded to the view.
 */
package com.lanvolix.kryten.ui.module.long_range.detail

import android.os.Handler
import android.os.Looper
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.ForecastEntry
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.WeatherIcon
import com.lanvolix.kryten.model.module.AdvertisementModule
import com.lanvolix.kryten.model.module.LongRangeForecastModule
import com.lanvolix.kryten.model.module.LongRangeForecastModule.LongRangeForecastDetail
import com.lanvolix.kryten.model.module.LongRangeForecastModule.LongRangeForecastData
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.service.broker.LocationBroker
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.common.LceBasePresenter
import com.lanvolix.kryten.ui.module.DateListener
import com.lanvolix.kryten.ui.module.ModelListener
import com.lanvolix.kryten.ui.module.long_range.ForecastDisplayModel
import com.lanvolix.kryten.ui.module.long_range.LongRangeForecasts
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.joda.time.DateTime

/**
 * Presents the long-range forecast detail screen. It reloads the location, groups forecasts by
 * source, and keeps the part-of-day display current with a main-thread timer.
 */
class LongRangeDetailPresenter(
    private val location: Location,
    private val locationBroker: LocationBroker
) : LceBasePresenter<LongRangeDetailView>(),
    StateCallback,
    DateListener,
    ModelListener
{

    companion object

    // Result carried from the io thread to the main thread. Each displayData triple is (source
    // label, display models, ad for that group or null).
    data class LongRangeDetailData(
        val forecastData: LongRangeForecastData,
        val adTargetingData: Map<String, String>?,
        val displayData: List<Triple<String, List<ForecastDisplayModel>, AdvertisementModule?>>
    )

    // Fires when the part of the day changes so the view can refresh
    private val handler = Handler(Looper.getMainLooper()) {
        /**
         * The message can still run when no view is attached, so this guard skips it. When a view
         * is present, refreshView schedules the next change, so the timer keeps itself going.
         */
        if (hasView()) {
            refreshView()
        }

        /**
         * Returning true tells Handler that the callback consumed the message, so
         * Handler.handleMessage is not called.
         */
        true
    }

    override fun onActivate() {
        loadData()
    }

    override fun onViewDetached(view: LongRangeDetailView) {
        super.onViewDetached(view)

        // Removes the pending message so the main-looper timer stops re-posting after detach.
        cancelRefresh()
    }

    private fun loadData() {
        // Runs again on activation and on every state change. The first observeOn moves buildData
        // onto the io scheduler, and the second moves the result back to the main thread for the
        // view calls.
        locationBroker
            .refreshLocation(location)
            .observeOn(Schedulers.io())
            .map { buildData(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWithErrorHandling({
                view?.run {
                    setData(it.displayData)
                    // The title is formatted with the number of forecast entries, not the number
                    // of groups.
                    setTitle(App.requireInstance().getString(R.string.longRangeForecast_title, it.forecastData.forecasts.size))

                    if (it.adTargetingData != null) {
                        loadAd(it.adTargetingData, true)
                    }

                    // Called after setData so the part-of-day display starts from the new content
                    // and the timer is armed.
                    refreshView()
                }
            })
    }

    private fun buildData(location: Location): LongRangeDetailData {
        // If the location has no long-range module, the `module!!` below throws inside map, and
        // RxJava turns that into an error for the subscriber in loadData.
        val module = location.getModule(Module.ModuleType.LONG_RANGE_FORECAST) as LongRangeForecastModule?

        return LongRangeDetailData(
            forecastData = module!!.data,
            adTargetingData = location.adTargeting,
            displayData = buildDisplayData(module.data)
        )
    }

    private fun mrecAt(
        data: LongRangeForecastData,
        index: Int
    ): AdvertisementModule? {
        // Callers pass the number of groups already built, so the first group gets firstMrec, the
        // second gets secondMrec and all later groups get no ad.
        return when (index) {
            0 -> data.firstMrec
            1 -> data.secondMrec
            else -> null
        }
    }

    // Groups consecutive forecasts by their source
    private fun buildDisplayData(data: LongRangeForecastData): List<Triple<String, List<ForecastDisplayModel>, AdvertisementModule?>> {
        val result = mutableListOf<Triple<String, List<ForecastDisplayModel>, AdvertisementModule?>>()
        val sourceGroup = mutableListOf<LongRangeForecastDetail>()
        var lastSource: String? = null

        data.forecasts.forEach {
            // A group closes when the source changes, so only adjacent entries merge. For
            // example, sources A, A, B, A give three groups: A with 2, B with 1, A with 1.
            if (lastSource != null && lastSource != it.source) {
                // Flushes the previous group before the new source's entry is added. With sources
                // A, A, B, A, the groups get firstMrec, secondMrec and null.
                result.add(Triple(labelFor(lastSource), LongRangeForecasts.toForecastDisplayModels(sourceGroup, dateListener = this, modelListener = this), mrecAt(data, result.size)))
                sourceGroup.clear()
            }

            lastSource = it.source
            sourceGroup += it
        }

        // The last group is still pending after the loop and is flushed here. Empty forecasts give
        // an empty result. Unlike the in-loop flush, this one is skipped when the conversion
        // yields no display models.
        val displayGroup = LongRangeForecasts.toForecastDisplayModels(sourceGroup, dateListener = this, modelListener = this)
        if (sourceGroup.isNotEmpty() && displayGroup.isNotEmpty()) {
            result.add(Triple(labelFor(lastSource), displayGroup, mrecAt(data, result.size)))
        }

        return result
    }

    private fun refreshView() {
        view?.refreshPartDay()

        scheduleRefresh()
    }

    private fun scheduleRefresh() {
        // Cancelling first keeps at most one pending message.
        cancelRefresh()

        // Message `what` 0 is the same value that cancelRefresh removes. The delay is the time
        // left until the next part-of-day change.
        handler.sendEmptyMessageDelayed(0, LongRangeForecasts.getMillisUntilPartDayChange())
    }

    private fun cancelRefresh() {
        handler.removeMessages(0)
    }

    private fun labelFor(source: String?): String {
        // Only the exact source "IPS" gets the human label. Any other source, including null,
        // gets the computer label.
        return App.requireInstance().getString(if ("IPS" == source) R.string.longRange_human else R.string.longRange_computer)
    }

    // Sorted alphabetically by enum constant name, not by declaration order.
    fun sortedIcons(): List<WeatherIcon> {
        return WeatherIcon.values().asList()
            .sortedBy { it.name }
    }

    fun reloadView() {
        view?.showContent()
    }

    // Reloads whether or not `force` is set.
    override fun onStateChanged(force: Boolean) {
        loadData()
    }

    // Called back from the display models, which receive this presenter as dateListener.
    override fun setDate(date: DateTime?) {
        view?.setDate(date)
    }

    // Called back from the display models, which receive this presenter as modelListener.
    override fun setModel(model: ForecastEntry?) {
        view?.showModel(model)
    }
}
