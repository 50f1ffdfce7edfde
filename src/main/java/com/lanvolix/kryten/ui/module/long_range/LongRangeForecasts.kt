/*
 * Turns long-range forecast details into display models and works out the timing of part-of-day
 * changes. toForecastDisplayModels sends each detail through toDisplayModel, drops null or empty
 * results, and stops early at an optional limit. toDisplayModel formats the dates and temperatures
 * and attaches click callbacks only when both a listener and the matching hazard or heat alert are
 * present. The two timing functions read the current time through ValueFormatter.
 */
package com.lanvolix.kryten.ui.module.long_range

import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.LongRangeForecastModule
import com.lanvolix.kryten.ui.module.DateListener
import com.lanvolix.kryten.ui.module.ModelListener
import com.lanvolix.kryten.util.ValueFormatter
import logging.Logger
import org.joda.time.Seconds

object LongRangeForecasts {

    /**
     * Uses integer division of the hour by hoursPerPartDay: hour 14 with 6 hours per part gives 2;
     * a configured value of zero throws ArithmeticException.
     */
    @JvmStatic
    fun getPartDayIndex(): Int {
        val now = ValueFormatter.getNow()
        return now.getHourOfDay() / App.requireInstance().config.hoursPerPartDay
    }

    @JvmStatic
    fun getMillisUntilPartDayChange(): Long {
        val dateTime = ValueFormatter.getNow()
        // Boundaries here fall every six hours from midnight.
        val hourFrom = 6
        val hourMod = dateTime.getHourOfDay() / hourFrom
        // Rounds up to the next multiple of six; for example, if the hour is 14, hourMod is 2 and
        // nextHour is 18.
        val nextHour = (1 + hourMod) * hourFrom
        // For hours 18–23 nextHour is 24, so plusHours lands on the next day's midnight.
        val timeToSwitch = dateTime.withTimeAtStartOfDay().plusHours(nextHour)
        Logger.log(LongRangeForecasts::class.java.simpleName, "Time that part day will change is ${ValueFormatter.formatDayTimeShort(timeToSwitch)}")

        val minSecs = Seconds.secondsBetween(dateTime.toInstant(), timeToSwitch.toInstant())
        // The gap is at most six hours (21,600 seconds), so multiplying by 1000 stays within Int
        // before the result widens to Long; any sub-second part is dropped.
        val millisWait = minSecs.getSeconds() * 1000

        Logger
            .log(LongRangeForecasts::class.java.simpleName, "Wait will be  ${minSecs.toStandardMinutes().getMinutes()} minutes")
        // Wait one extra second past the part-day boundary
        return millisWait + 1000L
    }

    @JvmStatic
    private fun toDisplayModel(model: LongRangeForecastModule.LongRangeForecastDetail?, naText: String, dateListener: DateListener?, modelListener: ModelListener?): ForecastDisplayModel? {
        // A null detail gives null, which toForecastDisplayModels skips.
        model ?: return null
        val weekDay = ValueFormatter.formatRelativeDay(model.start, false)
        val date = ValueFormatter.formatDate(model.start)
        val description = model.summary
        val dayIcon = model.dayIcon
        val dateIssued = ValueFormatter.formatDateTime2(model.issuedAt, true)
        // Missing maxTemp or minTemp values show the localized "not available" text instead of a
        // blank.
        val highTemp = model.maxTemp?.let { ValueFormatter.formatWholeTemperature(it) } ?: naText
        val lowTemp = model.minTemp?.let { ValueFormatter.formatWholeTemperature(it) } ?: naText
        val overnightIcon = model.overnightIcon
        val morningIcon = model.morningIcon
        val afternoonIcon = model.afternoonIcon
        val eveningIcon = model.eveningIcon
        val additional = model.additional
        val hazard = model.hazard
        val heatAlert = model.heatAlert
        // Each callback closes over this detail's start or heatAlert, and it is null unless both
        // the listener and the data exist.
        val onHazardClicked = if (dateListener != null && model.hazard != null) { { dateListener.setDate(model.start) } } else null
        val onHeatAlertClicked = if (modelListener != null && model.heatAlert != null) { { modelListener.setModel(model.heatAlert) } } else null
        return ForecastDisplayModel(
            weekDay, date, description, dayIcon, dateIssued, highTemp, lowTemp,
            overnightIcon, morningIcon, afternoonIcon, eveningIcon, additional, hazard, heatAlert,
            onHazardClicked, onHeatAlertClicked
        )
    }

    @JvmStatic
    fun toForecastDisplayModels(model: List<LongRangeForecastModule.LongRangeForecastDetail>, limit: Int = 0, dateListener: DateListener? = null, modelListener: ModelListener? = null): List<ForecastDisplayModel> {
        // A limit of zero or less means no limit.
        val limited = limit > 0
        val view = mutableListOf<ForecastDisplayModel>()
        val naText = App.requireInstance().getString(R.string.na)
        for (forecast in model) {
            val target = toDisplayModel(forecast, naText, dateListener, modelListener)
            // Only kept models count toward the limit: with limit 3 and entries A, empty, B, C, D,
            // the result is A, B, C.
            if (target != null && !target.isEmpty) {
                view.add(target)
                if (limited && view.size >= limit) {
                    break
                }
            }
        }
        return view
    }
}
