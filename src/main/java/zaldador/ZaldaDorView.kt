/*
 * Setters the today-conditions presenter uses to fill its card: the issue date, the headline
 * conditions, three part-day forecast icons, and the optional extra rows, hazard info and heat
 * alert, most of which accept null.
 */
package zaldador

import com.lanvolix.kryten.model.ForecastAdditional
import com.lanvolix.kryten.model.HazardInfo
import com.lanvolix.kryten.model.ForecastEntry
import com.lanvolix.kryten.model.WeatherIcon
import mvp.MvpView

interface ZaldaDorView : MvpView<ZaldaDorPresenter> {

    fun setIssueDate(dateTime: String?)

    fun setConditions(icon: Int, area: String?, description: String?)
    fun setPartDayIconsVisible(visible: Boolean)
    fun setMorningForecast(icon: WeatherIcon?)
    fun setAfternoonForecast(icon: WeatherIcon?)
    fun setEveningForecast(icon: WeatherIcon?)

    fun setAdditional(items: List<ForecastAdditional>)
    fun setHazardInfo(hazardInfo: HazardInfo?)
    fun setHeatAlert(forecastEntry: ForecastEntry?)

}
