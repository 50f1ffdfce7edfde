/*
 * Display row for one long-range forecast day, carrying formatted text, part-of-day icons, extra
 * items, hazard and heat alert data, and their tap handlers.
 */
package com.lanvolix.kryten.ui.module.long_range

import com.lanvolix.kryten.model.ForecastAdditional
import com.lanvolix.kryten.model.HazardInfo
import com.lanvolix.kryten.model.WeatherIcon
import com.lanvolix.kryten.model.ForecastEntry

data class ForecastDisplayModel(
    val weekDay: String?,
    val date: String?,
    val description: String?,
    val dayForecastIcon: WeatherIcon?,
    val dateIssued: String?,
    val highTemp: String?,
    val lowTemp: String?,
    val overnightIcon: WeatherIcon?,
    val morningIcon: WeatherIcon?,
    val afternoonIcon: WeatherIcon?,
    val eveningIcon: WeatherIcon?,
    val additional: List<ForecastAdditional>,
    val hazardInfo: HazardInfo?,
    val heatAlert: ForecastEntry?,
    val onHazardClicked: (() -> Unit)?,
    val onHeatAlertClicked: (() -> Unit)?
) {
    /**
     * Computed once at construction; the two click callbacks are ignored, so a model with only
     * handlers still counts as empty.
     */
    val isEmpty: Boolean = weekDay == null &&
            date == null &&
            description == null &&
            dayForecastIcon == null &&
            dateIssued == null &&
            highTemp == null &&
            lowTemp == null &&
            overnightIcon == null &&
            morningIcon == null &&
            afternoonIcon == null &&
            eveningIcon == null &&
            additional.isEmpty() &&
            hazardInfo == null &&
            heatAlert == null

    /**
     * Looks only at the four part-of-day icons; a model whose only icon is dayForecastIcon returns
     * false.
     */
    fun hasAnyIcon(): Boolean {
        return overnightIcon != null || morningIcon != null || afternoonIcon != null || eveningIcon != null
    }
}
