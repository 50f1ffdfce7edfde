/*
 * Presents the long-range forecast list and keeps a highlight on the current part of the day.
 * onActivate turns the model's forecasts into display rows and then starts a self-rescheduling
 * tick on the main thread. Each tick refreshes the indicator and queues the next one for the next
 * part-day boundary.
 */
package com.lanvolix.kryten.ui.module.long_range

import android.os.Handler
import android.os.Looper
import com.lanvolix.kryten.App
import com.lanvolix.kryten.model.module.LongRangeForecastModule
import com.lanvolix.kryten.ui.common.LceModelBasePresenter
import com.lanvolix.kryten.ui.module.DateListener
import com.lanvolix.kryten.ui.module.ModelListener

class LongRangePresenter : LceModelBasePresenter<LongRangeView, LongRangeForecastModule>() {
    private var dayModule: DateListener? = null
    private var hourModule: ModelListener? = null

    /**
     * Message 0 is the only tick. The callback re-checks view and model because a queued tick may
     * run while either is missing, and returning true marks the message handled.
     */
    private val handler = Handler(Looper.getMainLooper(), Handler.Callback {
        if (hasView() && getModel() != null) {
            updateIndicator()
        }
        true
    })

    fun setDayModule(dayModule: DateListener?) {
        this.dayModule = dayModule
    }

    fun setHourModule(hourModule: ModelListener?) {
        this.hourModule = hourModule
    }

    override fun attachView(view: LongRangeView) {
        // Drops any tick queued for a previous view before the new one is attached.
        cancelTick()
        super.attachView(view)
    }

    override fun onActivate() {
        val forecasts = getModel()!!.data.forecasts
        val entries = LongRangeForecasts.toForecastDisplayModels(
            forecasts,
            App.requireInstance().config.longRangeForecastRows,
            dayModule,
            hourModule
        )
        view!!.setForecasts(entries, forecasts.size)
        updateIndicator()
    }

    private fun cancelTick() {
        handler.removeMessages(0)
    }

    private fun scheduleTick() {
        // Clearing first keeps at most one tick pending.
        cancelTick()
        val delayMillis = LongRangeForecasts.getMillisUntilPartDayChange()
        handler.sendEmptyMessageDelayed(0, delayMillis)
    }

    private fun updateIndicator() {
        view?.setCurrentPartDayIconIndicator(LongRangeForecasts.getPartDayIndex())
        scheduleTick()
    }

    companion object {}
}
