/*
 * Copies the loaded module data into the attached view when the presenter activates. It sets the
 * issue date, the large day icon with its title and subtitle, the three part-of-day icons, any
 * extra forecasts, and the hazard and heat details.
 */
package zaldador

import com.lanvolix.kryten.model.WeatherIcon
import com.lanvolix.kryten.model.module.ZaldaDor
import com.lanvolix.kryten.ui.common.LceModelBasePresenter
import com.lanvolix.kryten.util.ValueFormatter

/** Fills today's conditions card from the TODAY_CONDITIONS module. */
class ZaldaDorPresenter : LceModelBasePresenter<ZaldaDorView, ZaldaDor>() {

    override fun onActivate() {
        // Returns early and sets nothing if no view is attached or if the model or its data is
        // null.
        val view = view ?: return
        val data = getModel()?.data ?: return

        view.setIssueDate(ValueFormatter.formatDateTime2(data.sunset, true))
        view.setConditions(
            WeatherIcon.getIconResOf(data.iconDay, WeatherIcon.WEATHER_ICON_SIZE_LARGE),
            data.title,
            data.subtitle
        )
        view.setPartDayIconsVisible(data.hasAnyIcon())
        view.setMorningForecast(data.iconMorning)
        view.setAfternoonForecast(data.iconAfternoon)
        view.setEveningForecast(data.iconEvening)
        // A missing list is passed on as an empty one.
        view.setAdditional(data.additionalForecasts.orEmpty())
        view.setHazardInfo(data.hazard)
        view.setHeatAlert(data.astro)
    }
}
